/*
 * Feeds a list of strings into an adapter view as a seemingly endless, repeating list. getCount
 * reports Integer.MAX_VALUE, and getView wraps each position back into the list and inflates one
 * text row per item, reusing recycled rows through a ViewHolder tag.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasara.fatbird.R;

import java.util.List;

public class Reg_SetUserInforSelectAdp extends BaseAdapter {
	private List<String> mList;
	private Context mContext;
	private int size=0;
	/**
	 * This is reported as the item count so the view can scroll as if the list never ends.
	 */
	private int count=Integer.MAX_VALUE;
	
	
	
	public Reg_SetUserInforSelectAdp(Context mContext,
			List<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.size=this.mList.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		// Wraps the position into the list: with 5 items, position 12 shows item 2. The list must
		// not be empty, because size is the divisor.
		int pos=position%size;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dev_setuserinforageitem,
					null);
			viewholder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv.setText(mList.get(pos));
		viewholder.tv.setTextSize(14);
		return convertView;
	}
	class ViewHolder {
		TextView tv;

	}
}
