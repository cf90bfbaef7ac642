/*
 * Static wrappers around three Android SharedPreferences files: "login_user" holds the login key,
 * phone and user id; "appinfor" holds update info and app-wide flags; "binddevicezhq" holds the
 * bound Bluetooth device, its firmware, power and sync markers. Each writer opens the file, sets
 * keys and calls commit(), which writes synchronously on the calling thread. Each reader supplies
 * its own default for a missing key. Readers and writers are linked only by matching file names
 * and key strings, so a key renamed on one side is no longer found by the other. Clearing a file
 * removes every key in it, not only the ones the method name mentions.
 */
package com.drasara.fatbird.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.drasara.fatbird.app.update.Update_VersionInforBean;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.UserInfor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * sp的工具类
 */
public class SharedPreferencesUtils {
	/**
	 * Key under which saveLoginKeyAndIdAndPhone stores the login key in "login_user"; it is public
	 * so callers can use the same string.
	 */
	public static final String KEY = "key";//登录时返回的key的存储键

	/**
	 * 获取保存的手机号
	 */
	public static String getPhone(Context context){
	     SharedPreferences sp=context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
	     // Returns "" when no login has been saved or after ClearLoginKeyAndIdAndPhone.
	     return sp.getString("phone","");  
		}
		
	/**
	 * 存储版本更新信息
	 */
	public static void saveUpdateInfor(Context context,Update_VersionInforBean infor) {
		SharedPreferences sp = context.getSharedPreferences("appinfor", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("versionName", infor.getVersionName());
		// The update path is stored under "loadUrl", and getUpdateInfor reads it back from the
		// same key.
		edit.putString("loadUrl", infor.getUpdatePath());
		edit.putInt("versionCode", infor.getVersionCode());
		edit.putBoolean("isUpdate", infor.getIsUpdate());
		edit.commit();
	}
	/**
	 * 获取本地保存的版本信息
	 */
	public static Update_VersionInforBean getUpdateInfor(Context context) {
		SharedPreferences sp = context.getSharedPreferences("appinfor", Context.MODE_PRIVATE);
		// When nothing has been saved, the missing keys give "", "", 0 and false, so the result
		// reads as version code 0 with isUpdate false.
		Update_VersionInforBean infor=new Update_VersionInforBean();
		infor.setVersionName(sp.getString("versionName", ""));
		infor.setUpdatePath(sp.getString("loadUrl", ""));
		infor.setVersionCode(sp.getInt("versionCode", 0));
		infor.setIsUpdate(sp.getBoolean("isUpdate", false));
		return infor;
	}
	
	/**
	 * 获取保存的登录id,没有时返回-1
	 */
	public static int getLoginId(Context context){
	     SharedPreferences sp=context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
	     // Also -1 after ClearLoginKeyAndIdAndPhone, since clear() removes "id".
	     return sp.getInt("id",-1);  
		}
	/**
	 * 存储登录返回的key、手机号和id
	 */
	public static void saveLoginKeyAndIdAndPhone(Context context,UserInfor infor) {
		SharedPreferences sp = context.getSharedPreferences("login_user",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(KEY, infor.getLoginKey());
		edit.putString("phone", infor.getPhone());
		// This "id" lives in "login_user"; "binddevicezhq" has its own "id" key, which serves as
		// the sync marker.
		edit.putInt("id", infor.getId());
		edit.commit();
	}
	/**
	 * 清除登录信息
	 */
	public static void ClearLoginKeyAndIdAndPhone(Context context){
		SharedPreferences sp = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// clear() drops every key in "login_user", including KEY, "phone" and "id".
		edit.clear();
		edit.commit();
	}
	/**
	 * 保存蓝牙设备的address和name
	 */
	public static void saveBluetoothDevice(Context context,BluetoothDevice device) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("address", device.getAddress());
		// BluetoothDevice.getName() can return null; Android treats putString with null as
		// removing the key, and getDeviceInfor then reads "" for the name.
		edit.putString("name", device.getName());
		edit.commit();
	}
	/**
	 * 保存蓝牙设备的name
	 */
	public static void saveBluetoothName(Context context,String name) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("name", name);
		edit.commit();
	}
	/**
	 * 清除保存的设备信息
	 */
	public static void deletBluetoothDevice(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Clears the whole device file: address, name, device info, power, product id, sync id and
		// time, "puthint" and "productdata". Afterwards getLastSyncDataTime returns "--:--" and
		// getBindDeviceAddress returns null.
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 保存设备的信息
	 */
	public static void saveDeviceInfor(Context context,Deviceinfor deviceid) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("device_id", deviceid.getDevice_id());
		edit.putString("device_serial", deviceid.getDevice_serial());
		// The key begins with a space, and getDeviceInfor reads " fwversion" with the same space,
		// so both strings must stay identical. It is a separate key from " fwversionserver".
		edit.putString(" fwversion", deviceid.getFwversion());
		edit.putString("hwversions", deviceid.getHwversions());
		edit.putBoolean("bindingUpdate", deviceid.getBindingUpdate());
		edit.commit();
	}
	/**
	 * 保存设备的日期
	 */
	public static void saveDeviceInforofDate(Context context,String date) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("device_date", date);
		edit.commit();
	}
	/**
	 * 保存服务器上的固件版本
	 */
	public static void saveDeviceInforOfFwVersion(Context context,String obj) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The stored value also serves as the firmware file name in getDeviceInforOfPath.
		edit.putString(" fwversionserver", obj);
		edit.commit();
	}
	/**
	 * 获取服务器上的固件版本,没有时返回"0"
	 */
	public static String getDeviceInforOfFwVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// Defaults to "0" when nothing has been stored.
		return sp.getString(" fwversionserver","0");
	}
	/**
	 * 获取固件文件在本地的路径,没有保存时返回null
	 */
	public static String getDeviceInforOfPath(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// A null default is used here instead of "0" so an absent value can be told apart; for
		// example, a stored "fw.bin" yields getFilesDir() + "/fw.bin".
		String str = sp.getString(" fwversionserver",null);
		if(str!=null){
			return context.getFilesDir()+"/"+str;
		}else{
			return null;
		}
	}

	/**
	 * 保存产品id
	 */
	public static void saveDeviceInforId(Context context,int id) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("pro_id", id);
		edit.commit();
	}
	/**
	 * 获取设备信息
	 * @param context 上下文
	 * @return 设备类
	 */
	public static Deviceinfor getDeviceInfor(Context context){
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Deviceinfor device=new Deviceinfor();
		device.setDevice_id(sp.getString("device_id",""));
		// The date defaults to "--", while the other string fields default to "".
		device.setDevice_date(sp.getString("device_date","--"));
		device.setDevice_serial(sp.getString("device_serial",""));
		// The address written by saveBluetoothDevice is exposed as the mac.
		device.setMac(sp.getString("address", ""));
		device.setName(sp.getString("name", ""));
		device.setFwversion(sp.getString(" fwversion", ""));
		device.setHwversions(sp.getString("hwversions", ""));
		device.setBindingUpdate(sp.getBoolean("bindingUpdate", false));
		device.setProId(sp.getInt("pro_id", 0));
		return device;
	}
	/**
	 * 获取设备模式,没有时返回0
	 */
	public static int getDevModle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		return sp.getInt("modelid", 0);
	}
	/**
	 * 获取设备的灵敏度、强度和延时: {sen, in, delay}
	 */
	public static int[] getSenAndintAnddelay(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// The array order is {sen, in, delay}; when a key was never stored, the defaults are 4, 5
		// and 0.
		return new int[] { sp.getInt("sen", 4), sp.getInt("in", 5), sp.getInt("delay", 0) };
	}
	/**
	 * 获取绑定设备的mac地址,没有时返回null
	 */
	public static String getBindDeviceAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// The null default lets callers tell that no device is bound.
		return sp.getString("address",null);
	}
	/**
	 * 获取保存的电量
	 */
	public static int getBindDevicePower(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		return sp.getInt("power",0);
	}
	
	/**
	 * 存储电量
	 */
	public static void saveBluetoothPower(Context context,int power) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("power", power);
		edit.commit();
	}

	/**
	 * 存储最后同步的数据的id和时间
	 */
	public static void saveLastSyncDataId(Context context,int id) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("id", id);
		// Also records the current time, so getLastSyncDataTime reflects this save.
		edit.putLong("time", System.currentTimeMillis());
		edit.commit();
	}
	/**
	 * 获取最后同步的数据的id,读取后记录为-1
	 */
	public static synchronized int  getLastSyncDataId(Context context) {
		// static synchronized locks on the class, which getLastSyncId shares, so the read and the
		// reset below are not interleaved between those two methods.
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// Reads 0 if the key was never stored, and -1 after an earlier read. Example: after
		// saveLastSyncDataId(12), the first call returns 12 and the next returns -1 until another
		// save.
		int id = sp.getInt("id", 0);
		sp.edit().putInt("id", -1).commit();
		return id;
	}
	/**
	 * 获取最后同步的时间,没有时返回"--:--"
	 */
	public static String  getLastSyncDataTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		long t = sp.getLong("time", 0l);
		String time;
		// A value of 0 means no sync time was saved, or the file was cleared.
		if(t==0l) {
			time = "--:--";
		}else {
			Date date=new Date(t);
			// Formats the time as month-day hour:minute in the default time zone, for example
			// "03-07 14:05".
			SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
			time=sdf.format(date);
		}
		return time;
	}

	/**
	 * 判断是否是首次登陆
	 */
	public static boolean IsFirstLogin(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("appinfor",Context.MODE_PRIVATE);
		// Stays true until SaveIsFirstLogin stores false.
		return sp.getBoolean("isfirst", true);
	}
	/**
	 * 存储标记为非首次登陆
	 */
	public static void SaveIsFirstLogin(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("appinfor",Context.MODE_PRIVATE);
		sp.edit().putBoolean("isfirst", false).commit();
	}

	/**
	 * 判断是否是首次登陆
	 */
	public static boolean IsFirstLoginUser(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("appinfor",Context.MODE_PRIVATE);
		// Uses the separate flag "isfirst1", set by SaveIsFirstLogin1 and independent of
		// "isfirst".
		return sp.getBoolean("isfirst1", true);
	}
	/**
	 * 存储标记为非首次登陆
	 */
	public static void SaveIsFirstLogin1(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("appinfor",Context.MODE_PRIVATE);
		sp.edit().putBoolean("isfirst1", false).commit();
	}

	/**
	 * 存储是否自动同步
	 */
	public static void SaveIsAutoSync(Context mContext,boolean isautosync) {
		SharedPreferences sp = mContext.getSharedPreferences("appinfor",Context.MODE_PRIVATE);
		sp.edit().putBoolean("isautosync", isautosync).commit();
	}
	/**
	 * 读取是否自动同步
	 */
	public static boolean IsAutoSync(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("appinfor",Context.MODE_PRIVATE);
		// Defaults to true, so auto sync stays on until false is saved.
		return sp.getBoolean("isautosync", true);
	}
	/**
	 * 存储产品数据
	 */
	public static void saveProductInfor(Context context,String time) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// The parameter named time is stored under "productdata" in the device file.
		sp.edit().putString("productdata", time).commit();
	}
	
	/**
	 * Stores the "puthint" flag in the device file, so deletBluetoothDevice also resets it.
	 */
	public static void savePutHint(Context context,boolean b) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		sp.edit().putBoolean("puthint", b).commit();
	}
	
	public static boolean getPutHintIsShow(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// Returns false when the flag was never saved or the file was cleared.
		return sp.getBoolean("puthint", false);
	}
	/**
	 * 存储最后同步的时间
	 */
	public static void saveLastSyncData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Updates only the time and leaves the sync "id" unchanged.
		edit.putLong("time", System.currentTimeMillis());
		edit.commit();
	}
	/**
	 * 获取最后同步的数据的id,读取后记录为-1
	 */
	public static synchronized int  getLastSyncId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq",Context.MODE_PRIVATE);
		// Performs the same read-and-reset on "binddevicezhq" "id" as getLastSyncDataId, under the
		// same class lock.
		int id = sp.getInt("id", 0);
		sp.edit().putInt("id", -1).commit();
		return id;
	}
	
}
