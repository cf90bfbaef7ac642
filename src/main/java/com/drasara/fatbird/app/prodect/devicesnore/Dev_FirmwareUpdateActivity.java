/*
 * Runs a firmware update of the bound device over Bluetooth LE. onCreate checks the stored power
 * and address, stops Dev_BluetoothService and, once the adapter is on, handler message 4 starts an
 * LE scan for the bound address. A device advertising RX_SERVICE_UUID is connected over GATT,
 * notifications are enabled and CMD_FW_UP is written, and the later disconnect starts the DFU
 * service; a device advertising DFU_RX_SERVICE_UUID gets the DFU service straight away. Progress,
 * error and adapter-state broadcasts all go through mDfuUpdateReceiver, which writes the shared
 * msg field that message 2 puts on screen. finish and onDestroy tear down the GATT, receivers and
 * queued messages and start the sync service again.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.Pro_sharedUtils;
import com.drasara.fatbird.app.set.BleSendMsgBean;
import com.drasara.fatbird.app.set.BleSendUtil;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.view.UpdateProgressView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 固件更新
 */
public class Dev_FirmwareUpdateActivity extends BaseActivity {
	/**提示信息*/
	private TextView msgtext;
	/**
	 * Text for message 2: callbacks set it first and then send 2, so the label itself is only
	 * touched by the handler, which is bound to the main looper because it is built in a field
	 * initializer of the activity.
	 */
	private String msg="";
	private UpdateProgressView pv;
	final String TAG=Dev_FirmwareUpdateActivity.class.getSimpleName();
	/**
	 * Created in init; it holds power, firmware path and address, and messages 1 and 3 start or
	 * stop the DFU service through it.
	 */
	private Dev_FwUpdata updata;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Found in the scan record to tell normal mode from DFU mode; with RX_CHAR_UUID it also
	 * locates the characteristic that writeRXCharacteristic writes to.
	 */
	private final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	private final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * Scan results from any other address are ignored. An empty address still lets init succeed,
	 * so the scan then matches nothing.
	 */
	private String mAddress;
	boolean isUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_firmwareupdateactivity);
		setTitleStyle(R.string.upda_update);
		msgtext=(TextView)f(R.id.textView1);
		pv=(UpdateProgressView)f(R.id.progressView1);
		pv.setValue(0);
		pv.setBackgroundReCircer(R.drawable.erji);
		registerReceiver();
		// On failure message 8 finishes the screen after 500 ms, leaving that long for the text
		// set in init.
		if(!init()){//如果初始化失败，则直接结束
			mHandler.sendEmptyMessageDelayed(8, 500);
			return;
		}else{
			// The sync service stays stopped for the update; onDestroy and progress code -6 start
			// it again with the action snorecirclebroadcase.conn.auto.device.
			boolean succ=stopService(new Intent(mContext, Dev_BluetoothService.class));
			Log.i(TAG, "止鼾器同步数据服务停止:"+succ);
			sendBroadcast(new Intent("snorecirclebroadcase.fwupdata.start"));
			// When the adapter is off it is only enabled here and the STATE_ON broadcast starts
			// the scan; when it is on, message 4 starts the scan after 1 s.
			if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
				BluetoothAdapter.getDefaultAdapter().enable();
			}else{
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				mHandler.sendEmptyMessageDelayed(4, 1000);
			}
		}
		
	}
	
	/**
	 * 初始化动作，决定是否可以升级，如果不可以升级则直接退出
	 * @return
	 */
	private boolean init() {
		boolean isCan=false;
		updata=new Dev_FwUpdata(mContext);
		String nane=SharedPreferencesUtils.getDeviceInfor(mContext).getName();
		// Only a stored power below 20 on a device named DRASARA (any case) blocks the update. Any
		// other name goes ahead whatever its power.
		if(updata.getPower()<20&&"DRASARA".equalsIgnoreCase(nane)){
			msg=getString(R.string.dlgd);
			showText(R.string.dlgd);
			isCan=false;
		}else{
			
			// Passed into updata so the DFU service intent targets this address.
			mAddress=SharedPreferencesUtils.getBindDeviceAddress(mContext);
			updata.setmAddress(mAddress);
			// An empty address only shows a message; isCan still becomes true.
			if(TextUtils.isEmpty(mAddress)){
				showText(R.string.pro_devnobind);
			}
			isCan=true;
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return isCan;
	}

	
	/**
	 * Codes: 1 starts the DFU service, 2 shows msg, 3 stops the DFU service, 4 starts the scan, 5
	 * writes CMD_FW_UP, 8 finishes the activity.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg1) {
            switch (msg1.what) {
            case 1:
            	 updata.startOtaService();
            	 msg=getString(R.string.qdsjfw);
        		 msgtext.setText(msg);
            	 Log.i(TAG, msg);
            	
                break;
            case 2:
            	msgtext.setText(Dev_FirmwareUpdateActivity.this.msg);
            	break;
            case 3:
            	updata.stopOtaService();
            	msg=getString(R.string.gbsjfu);
        		 msgtext.setText(msg);
            	 Log.i(TAG, msg);
            	break;
            case 4:
            	startSearchBluetooth();
            	break;
            case 5:
            	writeRXCharacteristic(Constants.Cmd.CMD_FW_UP);
            	break;
            case 8:
            	finish();
			default:
				break;
            }
        };
    };
    
    BluetoothAdapter.LeScanCallback scan=new BluetoothAdapter.LeScanCallback() {
		
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Each byte's hex is put in front of the string built so far, so the record ends up
			// reversed: bytes {0x0A, 0xB1} give "B10A". 128-bit UUIDs are advertised
			// little-endian, so reversing lets their usual big-endian text be found as a
			// substring.
			String bb=""; 
			for (byte b : scanRecord) {  
				bb = String.format("%02X", b) + bb;  
	        }  
			if(device.getAddress().equals(mAddress)){
			String ble=bb.toUpperCase(Locale.CHINA);
			String rx=RX_SERVICE_UUID.toString().replaceAll("-", "").toUpperCase(Locale.CHINA);
			// Dashes are dropped so each UUID can be matched inside the hex string of the record.
			String how=DFU_RX_SERVICE_UUID.toString().replaceAll("-", "").toUpperCase(Locale.CHINA);
			// Normal mode: connect over GATT; the callbacks send the update command, and the
			// disconnect that follows starts the DFU service.
			if(ble.indexOf(rx)>=0){//匹配正常
				msg=getString(R.string.gbsjfu);
				mHandler.sendEmptyMessage(2);
				// The scan is stopped before connecting so later advertisements from the same
				// device don't start a second connection.
				stopLeScan();
				mBluetoothGatt=device.connectGatt(mContext, false, mGattCallbackt);
				Log.i(Dev_FirmwareUpdateActivity.class.getSimpleName(), "扫描到绑定设备非dfu模式下:");
			}else if(ble.indexOf(how)>=0){ 
				try {
					msg=getString(R.string.yjsmdsb);
					mHandler.sendEmptyMessage(2);
					stopLeScan();
					mHandler.sendEmptyMessageDelayed(1, 1000);
					Log.i(Dev_FirmwareUpdateActivity.class.getSimpleName(), "扫描到绑定设备处于dfu模式下:");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			}
		}
	};
    
    /**
     * Does nothing without an adapter or BLE support. If the adapter is off it only enables it;
     * the STATE_ON broadcast then calls back in here to scan.
     */
    private synchronized void startSearchBluetooth() {
		if(mBluetoothAdapter!=null&&getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)){
			if(!mBluetoothAdapter.isEnabled()){
				mBluetoothAdapter.enable();
			}else{
				mBluetoothAdapter.startLeScan(scan);
				msg=getString(R.string.smsb);
				mHandler.sendEmptyMessage(2);
			}
		};
	}
    /**
     * Handles the local DFU broadcasts and also the system adapter-state broadcast, which blutooth
     * forwards here.
     */
    private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
				final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
				updateProgressBar(progress, currentPart, totalParts, false);
			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				updateProgressBar(error, 0, 0, true);
				mHandler.sendEmptyMessageDelayed(3, 100);//关闭升级服务
				// close() may have cleared mBluetoothAdapter, and startSearchBluetooth does
				// nothing while it is null.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				startSearchBluetooth();
			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG".equals(action)) {
				//日志广播不做处理
			}else if("startupdata".equals(action)){
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// -1 when the extra is absent, which matches no case.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch(state) {
					case BluetoothAdapter.STATE_OFF: 
					{
						msg=getString(R.string.lygbed);
						mHandler.sendEmptyMessage(2);
						break;
					}
					case BluetoothAdapter.STATE_TURNING_OFF://关闭处理
					{
						msg=getString(R.string.lygbing);
						mHandler.sendEmptyMessage(2);
						break;
					}
					case BluetoothAdapter.STATE_ON: {
						msg=getString(R.string.lykqed);
						mHandler.sendEmptyMessage(2);
						// Re-fetched for the same reason as in the error branch; this is also the
						// path that starts the scan when onCreate had to enable the adapter.
						mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						startSearchBluetooth();
						break;
					}
					case BluetoothAdapter.STATE_TURNING_ON:
					{
						msg=getString(R.string.lykqing);
						mHandler.sendEmptyMessage(2);
						break;
					}
				}
			}
		}

	};
	/**
	 * Set only from connectGatt in the scan callback and cleared by close(); writeRXCharacteristic
	 * and enableTXNotification do nothing while it is null.
	 */
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCallback mGattCallbackt;
	{
		// Built in an instance initializer, so the callback exists before onCreate and before any
		// scan can connect.
		mGattCallbackt=new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					msg=Dev_FirmwareUpdateActivity.this.getString(R.string.lyljdsb);
					mHandler.sendEmptyMessage(2);
					Log.i(Dev_FirmwareUpdateActivity.class.getSimpleName(), "连接成功");
					mBluetoothGatt.discoverServices();//连接成功后扫描服务
				}else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//连接断开
					close();
					BluetoothDevice device=gatt.getDevice();
					if(device!=null){
						try {
							removeBond(BluetoothDevice.class, device);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
			
			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				// Notifications are enabled at 1 s and the command written at 2 s; the gap keeps
				// the descriptor write from overlapping the characteristic write, since a GATT
				// client runs one operation at a time.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					msg=getString(R.string.fssjzl);
					mHandler.sendEmptyMessage(2);
		    		 mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								enableTXNotification();//打开通知
							}
					}, 1000);
		    		 mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.i(Dev_FirmwareUpdateActivity.class.getSimpleName(), "发送升级指令");
								writeRXCharacteristic(Constants.Cmd.CMD_FW_UP);//发送升级指令
							}
					}, 2000);
				}
			}
			
			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					switch (characteristic.getValue()[1]) {
						case 0:
						{
							break;
						}
						case 1:
						{
						
							break;
						}
						case 2:
						{
							break;
						}
					}
				}
			}
		};
	};

	/**
	 * 更新升级进度
	 */
	private void updateProgressBar(int progress,int partIndex,int totalCount,boolean error){
		Log.i(TAG, progress+"--------");
		switch (progress) {
		case -7:
			msg=getString(R.string.sjfw1);
			mHandler.sendEmptyMessage(2);
			// The notification with id 0x11B is cancelled 200 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(0x11B);
				}
			}, 200);
			break;
		case -4:
		case -2:	
			break;
		case -1:
			msg=getString(R.string.sjfwljdsb);
			mHandler.sendEmptyMessage(2);
			break;
		case -5:
			// The dial goes back to 0 when this code arrives.
			pv.setValue(0);//清零
			msg=getString(R.string.sjfw1);
			mHandler.sendEmptyMessage(2);
			break;
		case -6:
			msg=getString(R.string.sjwc);
			// Code -6 reports status 1 for this device and user, sets the dial to 100, starts the
			// sync service, stores the firmware version read through Dev_Utils and closes the
			// screen.
			Deviceinfor info=SharedPreferencesUtils.getDeviceInfor(mContext);
			HashMap<String,String> values=new HashMap<String, String>();
			values.put("deviceId", info.getProId()+"");
			values.put("oldFmVersion", info.getFwversion());
			values.put("hardwareVersion", info.getHwversions());
			values.put("userId", CurrentApp.user.getId()+"");
			values.put("status", "1");
			request(Constants.UrlPost.URL_FIRMWARESTATUE, String.class, values);
			mHandler.sendEmptyMessage(2);
			pv.setValue(100);
			Intent intent=new Intent(mContext, Dev_BluetoothService.class);
			intent.setAction("snorecirclebroadcase.conn.auto.device");
			startService(intent);
			String FwVer=Dev_Utils.getFwVersionNew(mContext);
			//除鼾器保存固件版本
			Pro_sharedUtils.saveDeviceInforOfFw(mContext, FwVer);
			finish();
			break;
		default:
			if(error){
				msg=getString(R.string.sjcxyc);
				mHandler.sendEmptyMessage(2);
			}else {
				if(progress>0){
					msg=getString(R.string.sjzing);
					mHandler.sendEmptyMessage(2);
					pv.setValue(progress);
				}
			}
			break;
		}
	}
    
    public void writeRXCharacteristic(byte[] value)
	{
		// The log joins the signed decimal bytes, so {1, -2} logs "1-2".
		String bb="";
		for (byte b : value) {
			bb+=b;
		}
		Log.i("下发的内容：", bb);
		if(mBluetoothGatt!=null){
			// A missing service or characteristic closes the connection instead of writing;
			// otherwise the bytes, GATT and characteristic go to BleSendUtil.
			BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
	    	if(RxService == null){
	    		close();
	    	}else{
		    	BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
		    	if (RxChar == null){
		    		close();
		    	}else{
					BleSendMsgBean blemsg=new BleSendMsgBean();
					blemsg.setData(value);
					blemsg.setGatt(mBluetoothGatt);
					blemsg.setRxChar(RxChar);
					BleSendUtil.sendMsg(blemsg);
		    	}
	    	}
	    	
		}
	}
    
    /**
     * 注册广播
     */
    private void registerReceiver(){
    	// DFU broadcasts arrive through LocalBroadcastManager and adapter state through a normal
    	// registration; unregisterReceiver undoes both.
    	final IntentFilter filter = new IntentFilter();
	    filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
	    filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
	    filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
	    LocalBroadcastManager.getInstance(this).registerReceiver(mDfuUpdateReceiver, filter);
	    IntentFilter filter1 = new IntentFilter();
		filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(blutooth, filter1);
    }
    
    BroadcastReceiver blutooth=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDfuUpdateReceiver.onReceive(context, intent);
		}
	};
    
    /**
     * Returns at once when no GATT is open, keeping the adapter reference; otherwise it drops both
     * the GATT and the adapter reference, which the scan paths fetch again. Exceptions are
     * swallowed.
     */
    public void close() 
	{
		try {
			if (mBluetoothGatt == null) {
				return;
			}
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			if(mBluetoothAdapter!=null){
				mBluetoothAdapter.cancelDiscovery();
				mBluetoothAdapter=null;
			}
		} catch (Exception e) {
		}
		System.gc();
	}
    
    public void stopLeScan(){
    	if(mBluetoothAdapter!=null){
    		mBluetoothAdapter.stopLeScan(scan);
    	}
    }

	@Override
	public void finish() {
		// Scan and GATT are torn down before the end broadcast, which pairs with the start
		// broadcast from onCreate.
		stopLeScan();
		close();
		sendBroadcast(new Intent("snorecirclebroadcase.fwupdata.end"));
		super.finish();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing queued (a scan, the DFU start) runs once the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver();
		// The sync service is only restarted when a device is still bound.
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getBindDeviceAddress(mContext))){
			Intent intent=new Intent(mContext, Dev_BluetoothService.class);
			intent.setAction("snorecirclebroadcase.conn.auto.device");
			startService(intent);
		}
	}
	
	/**
	 * 注销广播
	 */
	private void unregisterReceiver(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDfuUpdateReceiver);
		unregisterReceiver(blutooth);
	}
	
	/**
	 * 通过反射解除与蓝牙设备的配对
	 * @param btClass
	 * @param btDevice
	 * @return
	 * @throws Exception
	 */
	public static boolean removeBond(Class btClass, BluetoothDevice btDevice) 
	        throws Exception  
	{  
	    // Reflection lookup and invoke exceptions propagate to the caller, which catches them.
	    Method removeBondMethod = btClass.getMethod("removeBond");  
	    Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);  
	    return returnValue.booleanValue();  
	} 
	
	/**
	 * 打开通知
	 */
	public void enableTXNotification()
	{
		// Returns quietly when the GATT, service or characteristic is missing. Both the local
		// setCharacteristicNotification and the CCCD write are needed for the device to send
		// notifications.
		if (mBluetoothGatt == null)  return;
		
		BluetoothGattService RxService = mBluetoothGatt.getService(Constants.Uuid.RX_SERVICE_UUID);
        if (RxService == null) return;

		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(Constants.Uuid.TX_CHAR_UUID);
		if (TxChar == null) return;    
		mBluetoothGatt.setCharacteristicNotification(TxChar,true);
			
		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(Constants.Uuid.CCCD);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}
	
	/**
	 * Seen in the scan record when the device advertises in DFU mode, which the scan callback
	 * checks second.
	 */
	private final static UUID DFU_RX_SERVICE_UUID = UUID
			.fromString("00001530-1212-efde-1523-785feabcd123");
}
