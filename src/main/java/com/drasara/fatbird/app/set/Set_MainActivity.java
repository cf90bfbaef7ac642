/*
 * Settings screen. The set_isautosync checkbox shows and saves the auto-sync preference through
 * SharedPreferencesUtils. Clicks open the phone-change screen, open the password screen when the
 * user has an email, or show a confirm dialog for logging out. Confirming the logout clears the
 * stored user, resets the CurrentApp session fields, starts login and then calls exit on the app
 * object.
 */
package com.drasara.fatbird.app.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.dialog.BindPop;
import com.drasara.fatbird.app.regist.User_UpdataPassWorldActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

/**
 * 设置
 */
public class Set_MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_mainactivity);

		setTitleStyle(R.string.title_namesz);
		cbox = (CheckBox) f(R.id.set_isautosync);
		boolean sync = SharedPreferencesUtils.IsAutoSync(mContext);
		// The listener is attached after setChecked, so restoring the saved value does not write
		// it back to preferences.
		cbox.setChecked(sync);
		cbox.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}
	CheckBox cbox;
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferencesUtils.SaveIsAutoSync(mContext, isChecked);
			
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.setphone:

			Intent intent = new Intent(mContext, Set_ChangePhoneActivity.class);
			startActivity(intent);
			break;

		case R.id.setupdate:
			// This reads CurrentApp.user directly, so a user must be set. A null or empty email
			// shows the noupdate message instead of opening the password screen.
			String email = CurrentApp.user.getEmail();
			if (TextUtils.isEmpty(email)) {
				showText(R.string.noupdate);
			} else {
				Intent intentEmail = new Intent(mContext, User_UpdataPassWorldActivity.class);
				startActivity(intentEmail);
			}
			break;
		case R.id.user_esc:
			BindPop dialog1 = new BindPop(mContext, new BindPop.BindDialogOnClick() {
				@Override
				public void onclickconfirm(BindPop dialog) {
					dialog.dismiss();
					AppUserInforDB db;
					db = new AppUserInforDB(mContext);

					// Both the database copy and the in-memory CurrentApp fields are cleared, so
					// later code sees no user and an empty KEY.
					db.clearUserInfor();
					CurrentApp.user = null;
					CurrentApp.KEY = "";
					CurrentApp.ISREGISTXGPUSH = false; // the next user registers for push again
					
					
					AppUtil.startLoginActivity(mContext);

					CurrentApp.obtainApp(mContext).exit();
				}
				@Override
				public void onclickcancle(BindPop dialog) {
					dialog.dismiss();
				}
			});

			dialog1.setTitleText(getString(R.string.hint)).setContentText(getString(R.string.user_esc)+"?").setLeftText(getString(R.string.cancle))
					.setRightText(getString(R.string.update_version_ok)).setIcon1( R.drawable.dialogo);

			dialog1.show(v);
			break;

		default:
			break;
		}

	}
}
