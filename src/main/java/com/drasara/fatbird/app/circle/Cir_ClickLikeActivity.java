/*
 * Shows a list of ten placeholder rows under the cir_click title, each inflated from the
 * friend-item layout and left with its layout defaults. No data is bound to any row.
 */
package com.drasara.fatbird.app.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

@Deprecated
public class Cir_ClickLikeActivity extends BaseActivity {
	private ListView mLiseView;

	/**
	 * The count is fixed at 10, getItem returns null and every id is 0. A new row is inflated on
	 * each call, ignoring convertView, and its image and text views are looked up but never
	 * filled.
	 */
	BaseAdapter adpter = new BaseAdapter() {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.me_friendsitem, null);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			return convertView;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_friendsactivity);
		mLiseView = (ListView) f(R.id.listView1);
		mLiseView.setAdapter(adpter);
		setTitleStyle(R.string.cir_click);
	}
}
