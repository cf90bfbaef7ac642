/*
 * Wraps Android BLE scanning around a caller-supplied Handler and BlueCallBack. The constructor
 * checks for BLE support and an adapter, asks the user to turn Bluetooth on if it is off, and
 * builds a scan callback that reports each device as a map of name, address and RSSI text.
 * scanLeDevice(true) starts a scan through the Handler and schedules a stop after SCAN_PERIOD; if
 * nothing was reported by then, it sends message what=0 to the same Handler. isStart and isResult
 * are shared by the scan callback, the timed stop and later calls.
 */
package com.drasara.fatbird.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

@SuppressLint("NewApi")
public class BluetoothManagerUtil {
	/**
	 * True only once initBle has found an adapter and built mLeScanCallback; in every other path
	 * it stays false.
	 */
	private boolean flag = false;
	private BlueCallBack callBack;
	/**
	 * Reset when a scan starts and set by the scan callback; the timed stop reads it to decide
	 * whether to send the not-found message.
	 */
	private boolean isResult = false;
	/**
	 * Static, so all instances share one adapter reference, and each initBle call overwrites it.
	 */
	private static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Keeps a second scan from starting while one is running; cleared by the timed stop or by
	 * scanLeDevice(false).
	 */
	private boolean isStart = false;
	private static final long SCAN_PERIOD = 5000;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private Handler mHandler;
	private Context context;
	private ToastUtil toast;

	/**
	 * 
	 * @Description: 蓝牙设备的回调
	 */
	public interface BlueCallBack {
		public void blueCallBack(HashMap<String, String> data);
	}

	public BluetoothManagerUtil(Context c, BlueCallBack callBack, Handler h) {
		this.mHandler = h;
		this.context = c;
		this.callBack = callBack;
		toast = new ToastUtil(this.context);
		// With a null context initBle is skipped, so flag stays false and this instance sets no
		// adapter or callback.
		if (this.context != null) {
			initBle();
		}

	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private void initBle() {
		// Use this check to determine whether BLE is supported on the device.
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			setFlag(false);
		} else {
			final BluetoothAdapter emBluetoothAdapter = ((android.bluetooth.BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)
					|| emBluetoothAdapter == null) {
				// Without an adapter, this returns before flag is set, so flag stays false.
				return;
			} else {

				// Ensures Bluetooth is available on the device and it is
				// enabled. If not,
				// displays a dialog requesting user permission to enable
				// Bluetooth.
				if (!emBluetoothAdapter.isEnabled()) {
					// The enable request only starts the system prompt, and setup goes on without
					// waiting for the answer, so Bluetooth may still be off when a scan starts.
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					context.startActivity(enableBtIntent);
				}
			}
			// Initializes a Bluetooth adapter. For API level 18 and above, get
			// a reference to
			// BluetoothAdapter through BluetoothManager.
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				setFlag(false);
			} else {
				setFlag(true);
				mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
					@Override
					public void onLeScan(final BluetoothDevice device,
							int rssi, byte[] scanRecord) {
						// Builds the scan record as two upper-case hex digits per byte only for
						// the log; for example, bytes 0x02,0x1A give "021A".
						StringBuilder stringBuilder = new StringBuilder(
								scanRecord.length);
						for (byte byteChar : scanRecord)
							stringBuilder.append(String.format("%02X", byteChar));
						Log.i("-----", stringBuilder.toString());

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("device_name", device.getName());
						map.put("device_address", device.getAddress());
						// The RSSI is stored as text with a prefix; for example, rssi -60 becomes
						// "RSSI:-60".
						map.put("device_RSSI", "RSSI:" + rssi);

						isResult = true;
						callBack.blueCallBack(map);
					}
				};
			}
		}

	}

	public void scanLeDevice(final boolean enable) {
		if (enable && !isStart) {
			isResult = false;
			// 扫描5秒
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				}
			});
			isStart = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// If scanLeDevice(false) ran first, isStart is already false and this delayed
					// stop does nothing.
					if (isStart) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						isStart = false;

						if (!isResult) {// 显示蓝牙未找到提示文字
							// what=0 with obj Boolean false tells the Handler that no device was
							// found in the 5 s window.
							Message msg = new Message();
							msg.what = 0;
							msg.obj = isResult;
							mHandler.sendMessage(msg);
						}
					}
				}
			}, SCAN_PERIOD);
		} else {
			// A call with enable true while a scan is running also lands here, so it stops the
			// current scan instead of starting another.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			isStart = false;
		}
	}

}
