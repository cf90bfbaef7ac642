/*
 * Shows a month grid in a popup and highlights the days of that month found in a list of date
 * strings, parsed with the pattern in sdf. The constructor builds the views and then calls
 * refDate, which turns listdate into cmb (one slot per day of calselectnow's month) and fills the
 * grid through the inner adapter. The arrows ask onDatechangeListener for a new list and redraw. A
 * tap on a marked day closes the popup and hands each matching list index to
 * onCalendarItemClickListener. calselectnow is shared by every step, and getday resets its day of
 * month to the first.
 */
package com.drasara.fatbird.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCalendar implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Every date string is read with this one pattern; a string that fails to parse is logged and
	 * skipped, both when the grid is built and when a tap is matched.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d", Locale.CHINA);
	private GridView gv;
	private Context mContext;
	private TextView monthtext;
	private ImageView rightbtn;
	ImageView leftbtn;
	private adapter adp;
	/**
	 * Indexed by day of month minus one; a slot stays null for a day that no entry in listdate
	 * names.
	 */
	private calendarBean[] cmb;
	public List<String> listdate;
	private Calendar calselectnow;
	private View view;
	PopupWindow pop;
    private onCalendarItemClickListener onitemclick;
    private onDatechangeListener monDatachange;
    /**
     * The context must be an Activity, since backgroundAlpha casts it to one. initView must run
     * before refDate, which writes into the grid and month label that initView creates.
     */
    public MyCalendar(Context context, List<String> dates, Calendar calendar,
    		onCalendarItemClickListener itemclick,onDatechangeListener datachange) {
		this.mContext=context;
		this.calselectnow=calendar;
		this.listdate=dates;
		this.onitemclick=itemclick;
		this.monDatachange=datachange;
		initView();
		refDate();
	}
    /**
     * Sets the alpha of the whole host window, so 0.5f dims everything behind the popup and 1f
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) mContext).getWindow().setAttributes(lp);
	}
	public View getView(){
		return view;
	}
	/**
	 * Rebuilds cmb for the month now held in calselectnow; the adapter is made and attached once,
	 * and later calls only tell it the data changed.
	 */
	private void refDate(){
		cmb=getList(calselectnow);
		if(adp==null){
			adp=new adapter();
			gv.setAdapter(adp);
		}else adp.notifyDataSetChanged();
		// MONTH is zero-based, so month index 2 is shown as 03, after the year and a dot.
		monthtext.setText(calselectnow.get(Calendar.YEAR)+"."+new DecimalFormat("00").format(calselectnow.get(Calendar.MONTH)+1));
	}
	private void initView() {
		view=LayoutInflater.from(mContext).inflate(R.layout.canlendarview, null);
		gv=(GridView) view.findViewById(R.id.gridView1);
		monthtext=(TextView) view.findViewById(R.id.cal_month);
		leftbtn=(ImageView) view.findViewById(R.id.cal_left);
		rightbtn=(ImageView) view.findViewById(R.id.cal_right);
		
		leftbtn.setOnClickListener(this);
		rightbtn.setOnClickListener(this);
		gv.setOnItemClickListener(this);
		
		pop=new PopupWindow(view);
		pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.popAnimBottom);
		pop.setBackgroundDrawable(new ColorDrawable());//这个必须要有。否则点击屏幕其他地方不会消失
		pop.setOutsideTouchable(true);
		// However it closes (a touch outside, the back key), the window is lit again.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Every touch reaching the popup's root view is consumed. One whose y is smaller than
		// CurrentApp.device_h minus the heights of the left arrow and the grid also closes the
		// popup, and the window is lit again in any case.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getY()<CurrentApp.device_h-(leftbtn.getHeight()+gv.getHeight())){
					pop.dismiss();
				}
				backgroundAlpha(1f);
				return true;
			}
		});
	}
	/**
	 * Unlike showAsBottom, this leaves the window behind undimmed.
	 */
	public void showAsDropDown(View root){
		if(pop!=null&&!pop.isShowing()){
			pop.showAsDropDown(root);
		}
	}
	public void showAsBottom(){
		if(pop!=null&&!pop.isShowing()){
			// A fresh, unattached View only serves as the anchor for showAtLocation; the popup
			// sits on the bottom edge and the window behind it is dimmed to half.
			pop.showAtLocation(new View(mContext), Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
		}
	}
	/**
	 * The window is lit again even when the popup is already closed.
	 */
	public void dismiss(){
		backgroundAlpha(1f);
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
	}
	/**
	 * Lays the month out in rows of seven cells: leading blank cells for the weekdays before the
	 * 1st, then one cell per day.
	 */
	class adapter extends BaseAdapter{

		@Override
		public int getCount() {
			int count=0;
			if(cmb==null&&cmb.length<=0){
				count=0;
			}else{
				// Example: a month whose 1st is a Wednesday has DAY_OF_WEEK 4, so getday gives 3
				// blanks; with 31 days c is 34, and the count rounds up to 35 cells, five rows.
				int c=getday(calselectnow)+calselectnow.getActualMaximum(Calendar.DAY_OF_MONTH);
				count=(int) Math.ceil((float)c/7)*7;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return cmb[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HodlerView hv=null;
			if(convertView==null){
				hv=new HodlerView();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.mycalendaritem, null);
				hv.day=(TextView) convertView.findViewById(R.id.text_day);
				hv.ivback=(ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(hv);
			}else{
				hv=(HodlerView) convertView.getTag();
			}
			// Cells before the offset or after the last day are blank. For the rest, position
			// minus the offset is the cmb slot, so with 3 blanks cell 3 is day 1.
			if(position>=getday(calselectnow)&&position<cmb.length+getday(calselectnow)){
				if(cmb[position-getday(calselectnow)]==null){
			        hv.day.setText((position-getday(calselectnow)+1)+"");
					hv.ivback.setVisibility(View.INVISIBLE);
					hv.day.setTextColor(mContext.getResources().getColor(android.R.color.black));
				}else{
					hv.day.setText(cmb[position-getday(calselectnow)].getCalendar().get(Calendar.DAY_OF_MONTH)+"");
					// Image visibility is set in every branch because a recycled cell still shows
					// what it held before.
					if(cmb[position-getday(calselectnow)].isSelect()){
						hv.ivback.setVisibility(View.VISIBLE);
						hv.day.setTextColor(mContext.getResources().getColor(android.R.color.white));
					}else{
						hv.ivback.setVisibility(View.INVISIBLE);
						hv.day.setTextColor(mContext.getResources().getColor(android.R.color.black));
					}
				}
			}else{
				hv.day.setText("");
				hv.ivback.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		class HodlerView{
			TextView day;
			ImageView ivback;
		}
	}
	/**
	 * Returns the number of leading blanks, from 0 when the month starts on a Sunday to 6 for a
	 * Saturday. It writes day 1 into the calendar passed in, so calselectnow keeps that day
	 * afterwards.
	 */
	private int getday(Calendar cal){
		cal.set(Calendar.DAY_OF_MONTH,1);
		return cal.get(Calendar.DAY_OF_WEEK)-1;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Blank cells and days with no entry in listdate are ignored, so the popup stays open for
		// them.
		if(position>cmb.length - 1+getday(calselectnow)||position<getday(calselectnow))return;
		if(cmb[position-getday(calselectnow)]==null)return;
		dismiss();
		Calendar calendar2 = (cmb[position-getday(calselectnow)].getCalendar());
		Date d;
		Calendar calneder1 = Calendar.getInstance(Locale.CHINA);
		// Every list entry that parses to the same instant as the tapped day triggers the
		// callback, so a date listed twice calls it twice, once with each index.
		for (int i=0;i<listdate.size();i++) {
			try {
				d = sdf.parse(listdate.get(i));
				calneder1.setTime(d);
				if (calneder1.compareTo(calendar2)==0) {
					onitemclick.onItemClick(i,listdate,calendar2);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cal_left:
			setBefor();
			break;
		case R.id.cal_right:
			setAfter();
			break;
		}
	}
	/**
	 * The listener gets calselectnow itself, and refDate reads it again, so whatever month the
	 * listener leaves in it is the one shown. A null or empty list leaves the grid and listdate as
	 * they were.
	 */
	public void setBefor(){
		if(monDatachange!=null){
			List<String> list=monDatachange.onDatechangeBefor(calselectnow);
			if(list!=null&&list.size()>0){
				this.listdate=list;
				refDate();
			}
		}
	}
	public void setAfter(){
		if(monDatachange!=null){
			List<String> list=monDatachange.onDatechangeAfter(calselectnow);
			if(list!=null&&list.size()>0){
				this.listdate=list;
				refDate();
			}
		}
	}
	/**
	 * Receives the index of the matching entry, the whole list and the Calendar parsed from that
	 * entry.
	 */
	public static interface onCalendarItemClickListener{
		public void onItemClick(int possion,List<String> dates,Calendar calendar);
	}
	public static interface onDatechangeListener{
		public List<String> onDatechangeAfter(Calendar cal);
		public List<String> onDatechangeBefor(Calendar cal);
	}
	/**
	 * Only strings in the same year and month as cal are placed, each at its day minus one. A
	 * later string for the same day replaces an earlier one, and every placed bean is marked
	 * selected.
	 */
	private calendarBean[] getList(Calendar cal) {
		calendarBean[] cmb=new calendarBean[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < listdate.size(); i++) {
			Date d;
			try {
				d = sdf.parse(listdate.get(i));
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				calendar.setTime(d);
				if ((cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
						&& (cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))) {
					calendarBean calendarbean = new calendarBean();
					calendarbean.setSelect(true);
					calendarbean.setCalendar(calendar);
					int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
					cmb[day]=calendarbean;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return cmb;
	}
}
