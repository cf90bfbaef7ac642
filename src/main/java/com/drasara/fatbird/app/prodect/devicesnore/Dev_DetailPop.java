/*
 * Shows a small popup with the details of one chart slice: posture and snore totals for one
 * sleep-mode group. The popup and its one instance are static and are built the first time
 * getInstance runs, using that call's Context. So getInstance must come before any other call.
 * setDate looks up the text views inside the popup's content on its first call, then fills them
 * from a ChartBean, using getMaxPosture to pick the posture with the most time.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.ChartBean;

@SuppressWarnings("deprecation")
public class Dev_DetailPop {

	private static Dev_DetailPop obj;
	private static PopupWindow pop;

	/**
	 * Only the first call inflates the layout; later calls ignore their Context and return the
	 * same instance and popup. -2 is WRAP_CONTENT for both width and height, and the background
	 * drawable is set together with setOutsideTouchable so that touches outside the popup close
	 * it.
	 */
	public static Dev_DetailPop getInstance(Context c) {
		if (obj == null) {
			View root = LayoutInflater.from(c).inflate(R.layout.dev_detailpop, null);
			pop = new PopupWindow(root, -2, -2);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			obj = new Dev_DetailPop();
		}
		return obj;
	}

	private Dev_DetailPop() {
	}

	ChartBean cb;

	public void showAsDropDown(View view) {
		pop.showAsDropDown(view);
	}

	/**
	 * The y offset of minus the anchor height makes the popup's top line up with the anchor's top
	 * instead of its bottom; nothing happens if the popup is already showing.
	 */
	public void showAsDropUp(View v) {
		if (!pop.isShowing()) {
			pop.showAsDropDown(v, 0, -v.getHeight());

		}
	}

	public void dismiss() {
		pop.dismiss();
	}
	TextView dev_modelname;
	TextView dev_modeletime;
	TextView dev_sidenumber;
	TextView dev_posturetimename;
	TextView dev_posturetime;
	TextView dev_snoretimename;
	TextView dev_snorenumbername;
	TextView dev_snorenumber;
	
	private void initView(View root) {
		 dev_modelname = (TextView) root.findViewById(R.id.dev_modelname);
		 dev_modeletime = (TextView) root.findViewById(R.id.dev_modeletime);
		 dev_sidenumber = (TextView) root.findViewById(R.id.dev_sidenumber);
		 dev_posturetimename = (TextView) root.findViewById(R.id.dev_posturetimename);
		 dev_posturetime = (TextView) root.findViewById(R.id.dev_posturetime);
		 dev_snoretimename = (TextView) root.findViewById(R.id.dev_snoretimename);
		 dev_snorenumbername = (TextView) root.findViewById(R.id.dev_snorenumbername);
		 dev_snorenumber = (TextView) root.findViewById(R.id.dev_snorenumber);
	}

	public void setDate(ChartBean cb) {
		
		// One field serves as the marker that the views are not bound yet, so the lookup happens
		// only once.
		if(dev_modeletime==null){
			initView(pop.getContentView());
		}
		dev_modelname.setText(cb.getLabel() + "");
		dev_modeletime.setText(cb.getLongtime() + "");

		dev_snorenumber.setText(cb.getSnorenumber() + "");
		// Index 0 holds the longest posture time as text and index 1 holds that posture's name.
		String[] strings = getMaxPosture(cb);
		dev_sidenumber.setText(cb.getSidenumber() + "");
		dev_posturetimename.setText(strings[1]);
		dev_posturetime.setText(strings[0]);
		dev_snoretimename.setText(cb.getSnoretime() + "");

	}

	/**
	 * Compares posture times 1 to 6 and switches only on a strictly greater time, so a tie keeps
	 * the earlier posture. For example, times 3,5,5,0,0,0 give {"5", name2}, and all zeros give
	 * {"0", name1}. Posture 7 is never considered.
	 */
	public String[] getMaxPosture(ChartBean cb) {
		int tmp = cb.getPosturetime1();
		String lable = cb.getPosturename1();
		if (cb.getPosturetime2() > tmp) {
			tmp = cb.getPosturetime2();
			lable = cb.getPosturename2();
		}
		if (cb.getPosturetime3() > tmp) {
			tmp = cb.getPosturetime3();
			lable = cb.getPosturename3();
		}
		if (cb.getPosturetime4() > tmp) {
			tmp = cb.getPosturetime4();
			lable = cb.getPosturename4();
		}
		if (cb.getPosturetime5() > tmp) {
			tmp = cb.getPosturetime5();
			lable = cb.getPosturename5();
		}
		if (cb.getPosturetime6() > tmp) {
			tmp = cb.getPosturetime6();
			lable = cb.getPosturename6();
		}
		return new String[] { tmp + "", lable };
	}

}
