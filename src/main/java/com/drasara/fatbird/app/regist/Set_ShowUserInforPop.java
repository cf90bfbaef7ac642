/*
 * A deprecated full-screen drop-down popup that shows the current user's phone, age, height,
 * weight, nickname, avatar and gender, and also works as a small menu. The constructor inflates
 * the layout, creates the PopupWindow and fills the fields; each later showAsDropDown reloads the
 * fields from CurrentApp.user before showing. Clicks open another screen, post an EventBus event
 * or start a logout confirmation, and most of them close the popup afterwards.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.dialog.BindPop;
import com.drasara.fatbird.app.dialog.BindPop.BindDialogOnClick;
import com.drasara.fatbird.app.main.Man_PossionBean;
import com.drasara.fatbird.app.mall.Mall_MainActivity;
import com.drasara.fatbird.app.me.Me_UserInforActivity;
import com.drasara.fatbird.app.set.Set_ChangePhoneActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;

import de.greenrobot.event.EventBus;

@Deprecated
public class Set_ShowUserInforPop implements OnClickListener {
	private Context context;
	private TextView editbtn, escbtn, heighttext, phonetext, sextext,
	nametext,agetext, weighttext;
	private ImageView head;
	private String phone;
	private PopupWindow pop;
	/**
	 * Set by showAsDropDown so the logout confirmation can be anchored to the same view; until the
	 * popup has been shown once, the logout entry does nothing.
	 */
	View anchorView;

	public Set_ShowUserInforPop(Context context) {
		this.context = context;
		initView();
		setData();
	}
	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.user_inforpop, null);
		// The window is created only once per instance. The background drawable set with
		// setOutsideTouchable lets touches outside the window dismiss it.
		if(pop==null){
			pop = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
		}
		phonetext=(TextView)view.findViewById(R.id.user_phone);
		agetext=(TextView)view.findViewById(R.id.user_age);
		heighttext=(TextView)view.findViewById(R.id.user_height);
		weighttext=(TextView)view.findViewById(R.id.user_weight);
		nametext=(TextView)view.findViewById(R.id.user_name);
		sextext=(TextView)view.findViewById(R.id.user_sex);
		escbtn=(TextView)view.findViewById(R.id.user_esc);
		editbtn=(TextView)view.findViewById(R.id.user_edit);
		head=(ImageView)view.findViewById(R.id.user_head);
		editbtn.setOnClickListener(this);
		escbtn.setOnClickListener(this);
		view.findViewById(R.id.user_change1).setOnClickListener(this);
		view.findViewById(R.id.user_usercontent2).setOnClickListener(this);
		view.findViewById(R.id.user_publish3).setOnClickListener(this);
		view.findViewById(R.id.user_mall).setOnClickListener(this);
		view.findViewById(R.id.user_msg).setOnClickListener(this);
		view.findViewById(R.id.user_set).setOnClickListener(this);
	}
	private void setData() {
		AppUser userInfor = CurrentApp.user;
		if (userInfor != null) {
			phone = userInfor.getPhone();
			agetext.setText(userInfor.getAge() + "");
			heighttext.setText(userInfor.getHeight() + "");
			weighttext.setText(userInfor.getWeight() + "");
			phonetext.setText(phone);
			nametext.setText(userInfor.getNickname());
			head.setImageBitmap(Reg_UserUtil.getUserHead(context));
			// Gender 1 shows the male label and badge, and any other value shows the female ones;
			// a null gender leaves the view as inflated.
			Short gender = userInfor.getGender();
			if (gender != null) {
				if (gender.shortValue() == 1) {
					sextext.setText(R.string.dev_sexman);
					sextext.setBackgroundResource(R.drawable.userman);
				} else {
					sextext.setText(R.string.dev_sexwomen);
					sextext.setBackgroundResource(R.drawable.userwomen);
				}
			}
		}else{
			// With no signed-in user, the numeric fields and phone show dashes and the gender
			// label defaults to female.
			phone="";
			agetext.setText("-");
			heighttext.setText("-");
			weighttext.setText("-");
			phonetext.setText("-");
			nametext.setText("");
			head.setImageBitmap(Reg_UserUtil.getUserHead(context));
			sextext.setText(R.string.dev_sexwomen);
		}

	}
	public void showAsDropDown(View v) {
		this.anchorView=v;
		// pop is already set after the constructor, so this path normally just reloads the user
		// data, picking up edits made elsewhere.
		if(pop==null){
			initView();
		}else{
			setData();
		}
		// Shows the popup 6 pixels below the anchor; a call while it is already showing only
		// refreshes the data.
		if(!pop.isShowing()){
			pop.showAsDropDown(v,0,6);
		}
	}
	public boolean isShowing(){
		return pop.isShowing();
	}
	public void dismiss(){
		if(pop!=null&pop.isShowing()){
			pop.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_edit:
			Intent intent = new Intent(context,Me_UserInforActivity.class);
			intent.putExtra("obj", Me_UserInforActivity.UPDATE);
			context.startActivity(intent);
			break;
		case R.id.user_esc:
			// Returning instead of breaking keeps this popup open behind the confirmation dialog.
			if(anchorView!=null){
				BindPop pop=new BindPop(context, new BindDialogOnClick() {
					
					@Override
					public void onclickconfirm(BindPop dialog) {
						// Logout steps, in order: clear the stored user record, drop the in-memory
						// user, post "refhead" to subscribers, close this popup, then open login.
						// Here dismiss() is the outer class's method, not the dialog's.
						dialog.dismiss();
							new AppUserInforDB(context).clearUserInfor();
							CurrentApp.user=null;
							EventBus.getDefault().post("refhead");
							dismiss();
							AppUtil.startLoginActivity(context);
						
					}
					
					@Override
					public void onclickcancle(BindPop dialog) {
						dialog.dismiss();
					}
				});
				pop.setTitleText("温馨提示").setContentText("确定退出当前账户").setLeftText("取消").setRightText("退出").setIcon1(R.drawable.dialogo).show(anchorView);
			}
			return;
		case R.id.user_change1:
			Intent intent1 = new Intent(context,Set_ChangePhoneActivity.class);
			intent1.putExtra("obj", phone);
			context.startActivity(intent1);
			break;
		case R.id.user_usercontent2:
			break;
		case R.id.user_publish3:
			break;
		case R.id.user_mall:
			context.startActivity(new Intent(context, Mall_MainActivity.class));
			break;
		case R.id.user_msg:
			// Also returns early, so this entry leaves the popup open and does nothing else.
			return;
		case R.id.user_set:
			EventBus.getDefault().post(new Man_PossionBean(2));
			break;
		}
		// Reached by every case that breaks, including the two entries with no action, which only
		// close the popup.
		pop.dismiss();
	}
}
