/*
 * Adapter that shows Bluetooth devices in a list, one row per device with its name and address.
 * The row whose address matches the saved bound address gets a different background and white
 * text. The list is held by reference from the caller, and addData appends to it and redraws.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.util.List;

public class Dev_BleListAdapter extends BaseAdapter {
	
	private Context context;
	private List<BluetoothDevice> list;
	
	public Dev_BleListAdapter(Context context, List<BluetoothDevice> list) {
		this.context= context;
		this.list = list;
	}
	/**
	 * Duplicates are not filtered, so a device added twice shows in two rows.
	 */
	public synchronized void addData(BluetoothDevice device) {
		list.add(device);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no state carries
		// over from a recycled row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dev_searchdeviceitem, null);
		TextView name = (TextView) view.findViewById(R.id.dev_name);
		ImageView view1 = (ImageView) view.findViewById(R.id.dev_ico);
		TextView btn = (TextView) view.findViewById(R.id.dev_btn);
		
		name.setText(list.get(position).getName()+" : "+list.get(position).getAddress());
		String address=SharedPreferencesUtils.getBindDeviceAddress(context);
		// If the saved address is null, String.equals returns false and no row is highlighted.
		if(list.get(position).getAddress().equals(address)){
			btn.setBackgroundResource(R.drawable.bangding_b);
			btn.setTextColor(context.getResources().getColor(android.R.color.white));
		}
		return view;
	}

}
