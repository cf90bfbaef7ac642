/*
 * Lets the user turn delay mode on or off and pick one delay option from a list. The choice is
 * kept in a DeviceModle that is saved when the screen closes. A delay index of -1 means off, and
 * any value of 0 or more means on and names the selected row. Enabling shows the list and starts a
 * handler loop that retries every 50 ms until rows exist, then checks one row. finish saves the
 * model and broadcasts an apply request only while a device is connected.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.DeviceModle;

/**
 * 延迟模式设置界面
 */
public class Dev_DelaySetActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox isopendelay;
	private String[] arrays;
	private DeviceModle deviceModle;
	private TextView tvHint;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_delaysetactivity);
		setTitleStyle(R.string.yczh);
		arrays = getResources().getStringArray(R.array.dev_delay);
		deviceModle = Dev_Utils.getDeviceModle(mContext);
		tvHint = (TextView) f(R.id.TextView01);
		isopendelay = (CheckBox) f(R.id.checkBox1);
		isopendelay.setOnCheckedChangeListener(oncheck);
		listview = (ListView) f(R.id.listview1);
		listview.setAdapter(new adapter());
		// Any index of 0 or more counts as enabled; only negative values start the screen with the
		// list hidden.
		if (deviceModle.getDelayTimes() >= 0) {
			isopendelay.setChecked(true);
			tvHint.setText(R.string.dev_delayhint1);
		} else {
			tvHint.setText(R.string.dev_delayhint2);
			isopendelay.setChecked(false);
			listview.setVisibility(View.GONE);
		}
	}

	CompoundButton.OnCheckedChangeListener oncheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked == false) {
				tvHint.setText(R.string.dev_delayhint2);
				listview.setVisibility(View.GONE);
				// Both fields are set to -1 together so that the saved model reads as off.
				deviceModle.setDelayTimes(-1);
				deviceModle.setDelayMins(-1);
			} else {
				if (listview.getVisibility() != View.VISIBLE) {
					listview.setVisibility(View.VISIBLE);
				}
				tvHint.setText(R.string.dev_delayhint1);
				// setCheck works on child views, so the check waits 50 ms for the list to create
				// its rows.
				handler.sendEmptyMessageDelayed(1, 50);
			}
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listview.getCount() > 0) {
				if (deviceModle.getDelayTimes() >= 0) {
					setCheck(deviceModle.getDelayTimes());
				} else {
					// When nothing was chosen yet, row 0 is selected. For example, with delayTimes
					// -1 and the list scrolled to the top, child 0 is checked and delayTimes
					// becomes 0.
					setCheck(0);
				}
			} else {
				// list rows not laid out yet, retry shortly
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 50);
			}
		}
	};

	/**
	 * Works on the visible child views; possion is a row position, and child i shows row first
	 * visible + i. The stored delay changes only when that row's child has the checkbox.
	 */
	public void setCheck(int possion) {
		for (int i = 0; i < listview.getChildCount(); i++) {
			CheckBox cb1 = (CheckBox) listview.getChildAt(i).findViewById(
					R.id.set_snomodel1);
			if (cb1 != null) {
				// For example, if the first visible position is 3 and i is 2, that child shows row
				// 5.
				if (listview.getFirstVisiblePosition() + i == possion) {
					cb1.setChecked(true);
					deviceModle.setDelayTimes(possion);
				} else {
					cb1.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int index = v.getId();
			// Each row's view id is its position (set in getView), so the clicked id is the row
			// index.
			setCheck(index);
		}
	}

	@Override
	public void finish() {
		// Saving here covers every way of leaving the screen, since Activity's default back
		// handling also calls finish.
		Dev_Utils.saveDeviceModleDelay(mContext, deviceModle);
		if (Dev_BluetoothService.isConnDevice()) {
			// When no device is connected, the new setting is only stored locally.
			sendBroadcast(new Intent("snorecirclebroadcase.set.model"));
		}
		super.finish();
	}

	class adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row for each entry of the dev_delay string array.
			return arrays.length;
		}

		@Override
		public Object getItem(int position) {
			return arrays[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(
					R.layout.rec_alarmselectitem, null);
			TextView tv = (TextView) inflate.findViewById(R.id.textView2);
			// The label is the array entry followed by the suffix string.
			tv.setText(arrays[position]
					+ getResources().getString(R.string.pro_ci));
			if (deviceModle.getDelayTimes() == position) {
				// The row being built is not yet a child of the list, so this marks only rows that
				// are already attached.
				setCheck(position);
			}
			// Setting the id to the position is what lets onClick map a tap to a row index.
			inflate.setId(position);
			inflate.setOnClickListener(Dev_DelaySetActivity.this);
			return inflate;
		}

	}
}
