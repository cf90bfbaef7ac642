/*
 * Adapter for a scrolling time picker that shows each value as two digit images. getCount reports
 * 10000 rows while getView wraps each position into the first 12 or 24 list entries, so scrolling
 * repeats the same values. getResId turns each decimal digit into a drawable, and setItem fades
 * visible rows by their slot on screen.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.view.AutoStopListView;

import java.util.List;

public class Rec_TimeSelectAdp extends BaseAdapter {
	private List<Integer> list;
	private Context context;
	private boolean is;
	AutoStopListView listview;

	public Rec_TimeSelectAdp(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
	}

	@Deprecated
	public Rec_TimeSelectAdp(Context context, List<Integer> list, AutoStopListView listview) {
		this.context = context;
		this.listview = listview;
		this.list = list;
	}
	int i = 0;

	@Override
	public int getCount() {
		Log.i("tag", i++ + "");

		// A fixed large count rather than list.size(); rows past the list's end are filled by the
		// modulo in getView.
		return 10000;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root;
		if (convertView == null) {
			root = LayoutInflater.from(context).inflate(R.layout.rec_timeitem, null);
			root.setClickable(false);
		} else {
			root = convertView;
		}	
		ImageView iv1 = (ImageView) root.findViewById(R.id.imageView1);
		ImageView iv2 = (ImageView) root.findViewById(R.id.imageView2);
		Integer value;
		// Lists shorter than 24 are treated as 12 entries, others as 24: with 24 entries, position
		// 27 maps to index 3.
		if (list.size() < 24) {
			value = list.get(position%12);
		} else {
			value = list.get(position%24);
		}
		// Value 15 shows tens digit 1 then units digit 5; a tens digit above 9 gets resource id 0
		// from getResId.
		iv1.setImageResource(getResId(value / 10));
		iv2.setImageResource(getResId(value % 10));
		
		return root;
	}

	@Deprecated
	public void setItem() {
		float arrays[] = { 0.1f, 0.3f, 0.6f, 1.0f, 0.6f, 0.3f, 0.1f };
		int posion;
		// Offset is 0 when the first row is partly scrolled above the top, else 1; row i gets
		// arrays[i + posion], so with offset 1 and five rows the alphas read 0.3, 0.6, 1.0, 0.6,
		// 0.3 from the top.
		if (listview.getChildCount() >= 5) {
			if (listview.getChildAt(0).getTop() < 0) {
				posion = 0;
			} else {
				posion = 1;
			}
			for (int i = 0; i < listview.getChildCount(); i++) {
				View v1 = listview.getChildAt(i);
				if (v1 != null) {
					v1.findViewById(R.id.imageView1).setAlpha(
							arrays[i + posion]);
					v1.findViewById(R.id.imageView2).setAlpha(
							arrays[i + posion]);
				}
			}
		}

	}

	/**
	 * Digits outside 0 to 9 match no case and return 0.
	 */
	private int getResId(int digit) {
		int resId=0;
		switch (digit) {
		case 0:
			resId=R.drawable.time0;
			break;
		case 1:
			resId=R.drawable.time1;
			break;
		case 2:
			resId=R.drawable.time2;
			break;
		case 3:
			resId=R.drawable.time3;
			break;
		case 4:
			resId=R.drawable.time4;
			break;
		case 5:
			resId=R.drawable.time5;
			break;
		case 6:
			resId=R.drawable.time6;
			break;
		case 7:
			resId=R.drawable.time7;
			break;
		case 8:
			resId=R.drawable.time8;
			break;
		case 9:
			resId=R.drawable.time9;
			break;
		}
		return resId;
	}

}
