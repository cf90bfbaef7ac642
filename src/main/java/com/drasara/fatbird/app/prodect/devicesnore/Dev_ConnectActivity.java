/*
 * Connects to a Bluetooth device passed in the launching intent under "obj", then lets the user
 * confirm or reject the binding. onCreate registers a receiver for the connection-success action
 * and asks Dev_BluetoothService to connect by address. On success the receiver posts a refresh
 * event. Confirming saves the device and posts bind and refresh events, while rejecting asks the
 * service to remove the device. Each choice swaps the whole content view, so the ids handled later
 * come from the new layouts.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 已连接的通知
 */
public class Dev_ConnectActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_devconnectdevice);
		// The receiver is registered before the service is started, so an early success broadcast
		// is not missed. onDestroy unregisters it even when onCreate finishes at once.
		registerReceiver(recevier, new IntentFilter("snorecircleconnection.success"));
		device = (BluetoothDevice) getIntent().getParcelableExtra("obj");
		// Without a device extra the screen closes and no connection is tried.
		if (device == null) {
			finish();
		} else {
			startConnectBuletooth();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(recevier);
		super.onDestroy();
	}

	private void startConnectBuletooth() {
		Intent intent = new Intent(mContext, Dev_BluetoothService.class);
		intent.setAction("snorecirclebroadcase.conn.device");
		// Only the address string reaches the service, not the device object.
		intent.putExtra("obj", device.getAddress());
		startService(intent);
	}

	BroadcastReceiver recevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "snorecircleconnection.success":
				// The event is a plain String, so it reaches subscribers that take String events.
				EventBus.getDefault().post("snorecircleprodectrefresh");
				break;
			}
		}
	};
	BluetoothDevice device;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_know:
			Intent intent = new Intent(mContext, Mai_MainActivity.class);
			intent.putExtra("obj", 1);
			startActivity(intent);
			break;
		case R.id.dev_yesright:
			// Replacing the content view drops the earlier views, so later clicks come from the
			// success layout.
			setContentView(R.layout.dev_devbindsuccesactivity);
			SharedPreferencesUtils.saveBluetoothDevice(mContext, device);
			EventBus.getDefault().post("snorecirclebind.device");
			EventBus.getDefault().post("snorecirclezhqtrefresh");
			break;
		case R.id.dev_noright:
			Intent intent2 = new Intent(mContext, Dev_BluetoothService.class);
			intent2.setAction("snorecirclebroadcase.remove.device");
			startService(intent2);
			System.out.println("灯没亮");
			// The error layout supplies the retry and return buttons handled below.
			setContentView(R.layout.dev_devbinderroractivity);
			break;
		case R.id.button1:
			Intent intent1 = new Intent(mContext, Mai_MainActivity.class);
			intent1.putExtra("obj", 1);
			startActivity(intent1);
			break;
		case R.id.dev_research:
			startActivity(new Intent(mContext, Dev_SearchActivity.class));
			break;
		}
	}
}
