/*
 * Routes the app at launch: on first run to the guide, with no stored login to the login screen,
 * and otherwise to the main screen. For a stored user it sends a key login, then starts background
 * work: data upload, cleanup of old recordings, an update check, a Bluetooth reconnect, a location
 * fix and a firmware query. Server replies return through setData, told apart by request URL. A
 * two-second delayed start of the main screen races the key login reply. Whichever comes first
 * closes the screen, and the other checks isFinishing before starting anything.
 */
package com.drasara.fatbird.app.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_BluetoothService;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_SPUtils;
import com.drasara.fatbird.app.update.UpdateVersionService;
import com.drasara.fatbird.app.upload.UpLoadService;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.db.RecEnvelopeDB;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.Firmware;
import com.drasara.fatbird.entity.UserInforAttach;
import com.drasara.fatbird.net.FileLoader;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.LocationUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class Star_WelcomeActivity extends BaseActivity implements
		LocationUtil.LocationCallBack {

	/**
	 * TIME_NOTREQUST is the 2000 ms wait before the main screen opens, whether or not the key
	 * login has answered.
	 */
	private int TIME_NOTREQUST = 2000, TIME_REQUST = 3000;
	private final String TAG = "Star_WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_welcomeactivity);
		// Star_GuideActivity calls SaveIsFirstLogin when its login button is pressed.
		if (SharedPreferencesUtils.IsFirstLogin(mContext)) {
			startActivity(new Intent(mContext, Star_GuideActivity.class));
			finish();
		} else {
			AppUserInforDB db = new AppUserInforDB(mContext);
			AppUser user = db.getLoginUserInfor();
			if (user == null) { // 无登录信息的情况，跳转登陆页面
				AppUtil.startLoginActivity(mContext);
				finish();
			} else {
				// These static fields are set before the requests below, since
				// requestFrimwareInfor reads CurrentApp.user for its userId.
				CurrentApp.user = user;
				CurrentApp.KEY = user.getLoginKey();
				String url = Constants.UrlPost.URL_KEY_LOGIN;
				HashMap<String, String> postValues = new HashMap<String, String>();
				postValues.put("key", CurrentApp.KEY);
				postValues.put("language",
						AppUtil.getLanguage2(mContext) + "");
				request(url, AppUser.class, postValues);
				AppUtil.registtuisong(mContext, user.getId());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The key login's reply may have routed already and closed this screen.
							if (isFinishing()) return;
							Star_WelcomeActivity.this.startActivity(new Intent(mContext, Mai_MainActivity.class));
							Star_WelcomeActivity.this.finish();
						}
					}, TIME_NOTREQUST);
					// None of this background work waits for the key login reply.
					updateDetails();
					clearThread.start();
					checkedVersion();
					startBluetooth();
					LocationUtil lu = new LocationUtil(mContext,this);
					lu.init(-1L);
					requestFrimwareInfor();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void requestFrimwareInfor(){
		// The query is sent only when a device is bound; the stored device info supplies the
		// current firmware and hardware versions.
		String address=SharedPreferencesUtils.getBindDeviceAddress(mContext);
		if(!TextUtils.isEmpty(address)){
			String url=Constants.UrlPost.URL_FIRMWAREINFOR;
			HashMap<String, String> postValues=new HashMap<String, String>();
			Deviceinfor deviceInfor=SharedPreferencesUtils.getDeviceInfor(mContext);
			postValues.put("deviceId", deviceInfor.getProId()+"");
			postValues.put("oldFmVersion", deviceInfor.getFwversion());
			postValues.put("hardwareVersion", deviceInfor.getHwversions());
			postValues.put("userId", CurrentApp.user.getId()+"");
			request(url, Firmware.class, postValues);
		}
	}

	// 连接蓝牙设备
	public void startBluetooth() {
		String address = SharedPreferencesUtils.getBindDeviceAddress(mContext);
		if (!TextUtils.isEmpty(address)) {
			Intent intent = new Intent(mContext, Dev_BluetoothService.class);
			intent.setAction("snorecirclebroadcase.conn.auto.device");
			startService(intent);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity, so taps on the welcome screen do
		// nothing.
		return true;
	}

	@Override
	public void locationCallBack(AMapLocation mapLocation) {
		System.out.println("定位地址");
		loginKey(mapLocation);
	}
	
	public void loginKey(AMapLocation mapLocation){
		// A null location means no fix was obtained, so no attach request is sent.
		if(mapLocation!=null){
			String url=Constants.UrlPost.URL_USERINFOR_ATTACH;
			HashMap<String, String> postValues=new HashMap<String, String>();
			postValues.put("language", AppUtil.getLanguage2(mContext)+"");
			postValues.put("location", mapLocation.getAddress());
			postValues.put("latitude", mapLocation.getLatitude()+"");
			postValues.put("longitude", mapLocation.getLongitude()+"");
			postValues.put("clientType", "1");
			postValues.put("appversions", UserInforAttach.getAppversions(mContext));
			request(url, null, postValues);
		}
	}
	
	@Override
	public void setData(ResultData data) {
		super.setData(data);
		String url=data.getUrl();
		if(Constants.UrlPost.URL_FIRMWAREINFOR.equals(url)){
			switch (data.getRecode()) {
			case 1://有新固件
				String newUrl=null;
				try {
					firmware=(Firmware) data.getResult();
					// Versions are compared as integers with the dots removed. For example, local
					// 1.2.3 gives 123 and server 1.2.4 gives 124, so the file is downloaded. Any
					// parse failure lands in the empty catch and skips the download.
					String fwVersionLocal=SharedPreferencesUtils.getDeviceInforOfFwVersion(mContext).replace(".", "");
					int fwversionlocal=Integer.parseInt(fwVersionLocal);
					int fwversionservice=Integer.parseInt(firmware.getFirmwareVersion().replace(".", ""));
					if(fwversionservice>fwversionlocal){
						newUrl=firmware.getFileUrl();
						if(!TextUtils.isEmpty(newUrl)){
							// The cache passed here stores nothing and never returns data, and
							// with caching off each launch downloads the file afresh.
							FileLoader fileLoader=new FileLoader(Volley.newRequestQueue(this),new FileLoader.FileCache() {
								
								@Override
								public void putData(String url, byte[] data) {
									
								}
								
								@Override
								public byte[] getData(String url) {
									return null;
								}
							});
							fileLoader.setUseCache(false);
							fileLoader.setmMastRunMainThread(false);
							fileLoader.get(newUrl, new FileLoader.FileListener() {
								
								@Override
								public void onResponse(FileLoader.FileContainer fileContainer, boolean isImmediate) {
									byte[] data=fileContainer.getData();
									// The version is kept, and offered, only with its file saved whole.
									if (saveFrimware(mContext, firmware.getFirmwareVersion()+"", data))
										SharedPreferencesUtils.saveDeviceInforOfFwVersion(mContext, firmware.getFirmwareVersion());
								}
								
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									Log.i(TAG,"固件下载错误");
								}
							});
						}
					}
				} catch (Exception e) {
				}
				// This is logged for every code-1 reply; newUrl stays null when the server version
				// is not newer or parsing failed.
				Log.i(TAG,"有新固件:"+newUrl);
				break;
			case 2://发送参数错误
				Log.i(TAG,"获取固件信息参数错误");
				break;
			case 3://不用更新
				Log.i(TAG,"已是最新固件");
				break;
			}
		}else if(Constants.UrlPost.URL_USERINFOR_ATTACH.equals(url)){
			// the attach response needs no handling
		}else if (Constants.UrlPost.URL_KEY_LOGIN.equals(url)) {
			Intent mIntent = new Intent();
			switch (data.getRecode()) {
			case 1:
				// Code 1 saves the returned user and makes it current; a null result still leads
				// to the main screen.
				if (data.getResult() != null) {
					AppUser obj = (AppUser) data.getResult();
					synchronized (mIntent) {
						AppUserInforDB db = new AppUserInforDB(mContext);
						db.saveUserInfor(obj);
					}
					CurrentApp.user = obj;
				}
				mIntent.setClass(mContext, Mai_MainActivity.class);
				break;
			// Code 2 sends the user to login instead, returning before the main-screen start
			// below.
			case 2:
				AppUtil.startLoginActivity(mContext);
				finish();
				return;
			default:
				mIntent.setClass(mContext, Mai_MainActivity.class);
				break;
			}
			// The delayed start may have opened the main screen already while the reply was slow.
			if (!isFinishing())
				startActivity(mIntent);
			// finish runs in every non-login case, so a reply arriving after the delayed start
			// still closes this screen.
			finish();
		}
	}

	private void updateDetails() {
		Intent in = new Intent(mContext, UpLoadService.class);
		in.setAction("snorecircleupload.updatesnoredata");
		startService(in);
	}

	private void checkedVersion() {
		// Even with a zero delay, the check is posted to this thread's looper, so it runs only
		// after onCreate returns.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				UpdateVersionService updateVersionService = new UpdateVersionService(
						Constants.UrlGet.UPDATE_VERSION_URL, mContext, 1);
				updateVersionService.checkUpdate();
			}

		}, 0);
	}

	// Deletes recordings older than the configured auto-clear period
	Thread clearThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// The clear type is a 1-based index into R.array.autoclear, so type 2 reads days[1]; a
			// value of -1 skips clearing.
			int type = Rec_SPUtils.getClearType(mContext);
			if (type != -1) {
				String[] days = getResources().getStringArray(R.array.autoclear);
				Integer day = Integer.valueOf(days[type - 1]);
				// Locking on the shared TAG string keeps cleanups started by different instances
				// of this screen from overlapping.
				synchronized (TAG) {
					RecEnvelopeDB envelopeDB = new RecEnvelopeDB(mContext);
					envelopeDB.deleteOfDay(day);

					RecSnoreDB snoreDB = new RecSnoreDB(mContext);
					snoreDB.deleteOfDay(day);

					RecSnoreMinuteDB snoreMinuteDB = new RecSnoreMinuteDB(
							mContext);
					// Audio file names are fetched before updateAudioOfDay, so the files can still
					// be found and deleted.
					List<String> paths = snoreMinuteDB.getDeletePathOfDay(day);
					if (paths != null && paths.size() > 0) {
						for (int i = 0; i < paths.size(); i++) {
							String audioPath = FileUtils.getAudioPath()
									+ "/"
									+ paths.get(i);
							File file = new File(audioPath);
							if (file.exists()) {
								file.delete();
							}
						}
					} else {
						// With no audio paths, the envelope and snore rows are already deleted,
						// but the minute-record update and the log are skipped.
						return;
					}
					snoreMinuteDB.updateAudioOfDay(day);
					Log.i(TAG, "设置音频" + day + "天自动删除，查到:" + paths.size() + "条已删除");
				}
			}
		}
	});
	/**
	 * Set from the firmware reply and read later by the download callback.
	 */
	Firmware firmware=null;
	
	// Writes the downloaded firmware into the app's files directory; false when it could not
	public static boolean saveFrimware(Context context,String key,byte[] data){
		FileOutputStream out = null;
		try {
			// The file is named by the firmware version, so each version gets its own file in the
			// app's files directory.
			File file=new File(context.getFilesDir(), key);
			if (file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates an existing file, so a repeated download of the same
			// version replaces it.
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the caller leaves the stored firmware version unchanged.
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

}
