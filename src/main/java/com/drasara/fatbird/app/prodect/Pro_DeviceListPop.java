/*
 * Shows a full-width dropdown list of device entries, marking the current entry with an icon and
 * highlight colour and dimming the host window while open. showAsDropDown(view, list, index)
 * stores the list and selected index, dims the window and shows the popup, and dismiss restores
 * the window. Every row gets the same click listener and carries its position as its view id, so
 * the listener can tell rows apart. The list is set only in showAsDropDown, so until then the
 * adapter reports zero rows.
 */
package com.drasara.fatbird.app.prodect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;

import java.util.List;

public class Pro_DeviceListPop extends PopupWindow{
	private List<Pro_DeviceStatueBean>list;
	private Context mContext;
	private int currIndex;
	private OnClickListener mOnClickListener;
	private ListView listview;
	@SuppressLint("InflateParams")
	public Pro_DeviceListPop(Context context,OnClickListener onClickListener) {
		// Width fills the parent and height wraps the rows.
		super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mContext = context;
		mOnClickListener=onClickListener;
		View view = LayoutInflater.from(context).inflate(R.layout.sno_devicelistpop, null);
		this.setContentView(view);
		listview=(ListView) view.findViewById(R.id.sno_devicelist);
		// adp is a field initializer, so it has already been created when this constructor body
		// runs.
		listview.setAdapter(adp);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup can dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
		this.setOutsideTouchable(true);
       
	}
	public void notifyDataSetChanged(){
		adp.notifyDataSetChanged();
	}
	/**
	 * Keeps a reference to mlist rather than a copy, so later changes to it show after
	 * notifyDataSetChanged. An index that matches no row marks none. The cast applies to the
	 * negated density before the multiply, so density 1.5 gives (int)-1.5 * 10 = -10 px and
	 * density 3 gives -30 px, which lifts the popup over the anchor's bottom edge.
	 */
	public void showAsDropDown(View view,List<Pro_DeviceStatueBean> mlist,int currIndex){
		this.list = mlist;
		this.currIndex=currIndex;
		// Dims the window behind the popup and also makes the whole activity window half
		// transparent; dismiss resets this to no dim and full opacity.
		setAlpha(0.5f,0.5f);
		this.showAsDropDown(view,0, (int) -CurrentApp.density*10);
	}
	@Override
	public void dismiss() {
		   setAlpha(0.0f,1.0f);
		super.dismiss();
	}
	/**
	 * mContext must be an Activity, or the cast throws ClassCastException.
	 */
	private void setAlpha(float dim,float f){
		WindowManager.LayoutParams wl = ((Activity) mContext).getWindow().getAttributes();
        wl.dimAmount = dim; 
        wl.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(wl);
	}
	BaseAdapter adp=new BaseAdapter() {
		
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(mContext).inflate(R.layout.sno_devicelistitem, null);
			view.setClickable(true);
			// The shared listener reads getId() to learn which position was tapped.
			view.setId(position);
			view.setOnClickListener(mOnClickListener);
			TextView tv=(TextView) view.findViewById(R.id.sno_deciveitemname);
			TextView statue=(TextView) view.findViewById(R.id.sno_deciveitemstatue);
			ImageView img=(ImageView) view.findViewById(R.id.sno_deviceitemimg);
			ImageView icon=(ImageView) view.findViewById(R.id.sno_deciveitemicon);
			tv.setText(list.get(position).getName());
			int type=list.get(position).getStatue();
			// BIND gives white status text. NOBIND greys the name and status and shows the arrow
			// image. NO greys the name and hides the image, leaving the status text as the layout
			// sets it. Each row is freshly inflated, so no branch has to undo another's settings.
			if (type==Pro_DeviceStatueBean.BIND) {
				statue.setText(mContext.getString(R.string.sno_bind));
				statue.setTextColor(mContext.getResources().getColor(android.R.color.white));
			}else if (type==Pro_DeviceStatueBean.NOBIND) {
				statue.setText(mContext.getString(R.string.sno_nobind));
				statue.setTextColor(mContext.getResources().getColor(R.color.hint_login));
				tv.setTextColor(mContext.getResources().getColor(R.color.hint_login));
				img.setImageResource(R.drawable.icon_enter_02);
			}else if (type==Pro_DeviceStatueBean.NO) {
				tv.setTextColor(mContext.getResources().getColor(R.color.hint_login));
				img.setVisibility(View.INVISIBLE);
			}
			
			// This runs after the status colours, so the selected row's name colour overrides the
			// grey set above.
			if (position==currIndex) {
				icon.setVisibility(View.VISIBLE);
				tv.setTextColor(mContext.getResources().getColor(R.color.pro_dialogselect));
			}else {
				icon.setVisibility(View.INVISIBLE);
			}
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView can be laid out before any data is
			// given.
			return list==null?0:list.size();
		}
	};
	
}
