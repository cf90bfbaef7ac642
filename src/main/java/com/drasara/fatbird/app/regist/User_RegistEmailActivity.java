/*
 * Runs the email sign-up screen. The address field controls whether the countdown code button is
 * enabled. Tapping that button posts the address and language to ask for an email code, and the
 * register button posts the address, the code and an MD5 hash of the password. Replies come back
 * through setData, which picks a code table by request URL. A successful registration stores the
 * returned AppUser, starts a location lookup whose callback uploads location and client info, then
 * opens the profile setup screen or the main screen.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.me.Me_UserInforActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.UserInforAttach;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.LocationUtil;
import com.drasara.fatbird.utils.MD5andKL;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.view.TimeButton;

import java.util.HashMap;

/**
 * @Description:邮箱注册
 */
public class User_RegistEmailActivity extends BaseActivity implements
		View.OnClickListener, LocationUtil.LocationCallBack {

	private EditText passcodeedt;
	/**
	 * Holds the email address despite its name; it is prefilled from
	 * SharedPreferencesUtils.getPhone.
	 */
	private EditText phoneedt;
	private String type;
	private TextView errortxt;
	private TimeButton passcode;
	private EditText pass1;
	private EditText pass2;
	/**
	 * Last trimmed address read from phoneedt, refreshed right before each request so it matches
	 * what was sent.
	 */
	private String emailstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registmailactivity);
		initView(savedInstanceState);
		String phone = SharedPreferencesUtils.getPhone(mContext);
		type = getIntent().getStringExtra("obj");
		phoneedt.setText(phone);
		// The watcher is added in initView before the setText above, so it has already run and may
		// have enabled the button; this forces it off until the user edits the field.
		passcode.setEnabled(false);
	}

	/**
	 * 初始化控件
	 * 
	 * @param savedInstanceState
	 */
	private void initView(Bundle savedInstanceState) {
		passcodeedt = (EditText) f(R.id.logpasscode);
		errortxt = (TextView) f(R.id.logerror);
		phoneedt = (EditText) f(R.id.logphone);
		passcode = (TimeButton) f(R.id.logcode);
		pass1 = (EditText) f(R.id.logpassworld1);
		pass2 = (EditText) f(R.id.logpassworld2);

		// The countdown length is 60 * 1000 = 60000 ms, and the before and after label parts are
		// handed to TimeButton.
		passcode.setTextAfter("' S").setTextBefore(
				getString(R.string.log_passcode)).setLenght(60 * 1000);
		passcode.setOnClickListener(this);
		// On a negative time report the button is disabled if the field no longer holds a valid
		// address, so an expired countdown cannot leave it enabled for bad input.
		passcode.setonTimeChangeLinsener(new TimeButton.onTimeChangeLinsener() {

			@Override
			public void onTimeChange(TimeButton tbtn, long time) {
				if (time < 0) {// 当时间小于0的时候，判断邮箱是否合法
					if (!Reg_UserUtil.isEmail(phoneedt.getText().toString())) {
						tbtn.setEnabled(false);// 邮箱不合法直接设置为false
					}
				}
			}
		});
		phoneedt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当前输入的邮箱不合法,同时输入内容不为空的时候
				if (!Reg_UserUtil.isEmail(s.toString())
						&& !TextUtils.isEmpty(s.toString())) {
					showError(getString(R.string.log_yxgserror));
				} else if (passcode.getTimeComplete()
						&& !TextUtils.isEmpty(s.toString())) {// 如果输入的邮箱合法且计时已结束
					dismissError();
					passcode.setEnabled(true);
					return;
				}
				// Reached for an invalid address, for an empty field, or for a valid address while
				// the countdown is still running. For example, clearing the field disables the
				// button but does not hide an error already shown.
				passcode.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logcode) {// 发送验证码
			emailstr = phoneedt.getText().toString().trim();
			if (!Reg_UserUtil.isEmail(emailstr)) {
				showError(getString(R.string.log_yxgserror));
			} else {
				// Focuses the code field and toggles the soft keyboard so the user can type the
				// emailed code next.
				setEditTextFouce(passcodeedt);
				HashMap<String, String> map = new HashMap<>();
				map.put("email", emailstr);
				map.put("language", AppUtil.getLanguage2(mContext) + "");
				// The result class is null, so setData acts on this reply only through its result
				// code.
				request(Constants.UrlPost.URL_EMAIL_REQUEST, null, map);
			}
		} else if (v.getId() == R.id.loglogin) {// 注册
			emailstr = phoneedt.getText().toString().trim();
			String passtsr1 = pass1.getText().toString().trim();
			String passtsr2 = pass2.getText().toString().trim();
			// Only the password fields are checked here; the address and code go to the server as
			// typed, and its result codes report problems with them.
			if (TextUtils.isEmpty(passtsr1)) {
				showError(getString(R.string.log_pnullerror));
			} else if (!passtsr1.equals(passtsr2)) {
				showError(getString(R.string.log_mmbyzerror));
			} else {
				HashMap<String, String> map = new HashMap<>();
				map.put("email", emailstr);
				map.put("emailcode", passcodeedt.getText().toString().trim());
				// Only the MD5 hash of the trimmed password is sent, never the plain text.
				map.put("passWord", MD5andKL.md5(passtsr1));
				// AppUser.class tells request how to parse the result, which setData casts back to
				// AppUser on code 1.
				request(Constants.UrlPost.URL_EMAIL_REGIST, AppUser.class, map);

			}
		} else if (v.getId() == R.id.button2) {// 直接登陆页面
			startActivity(new Intent(mContext, User_LoginEmailActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {// 毁灭触发，销毁计时器
		passcode.onDestroy();
		super.onDestroy();
	}

	private void dismissError() {
		// INVISIBLE rather than GONE keeps the message's space in the layout, so nothing shifts
		// when it toggles.
		if (errortxt.getVisibility() == View.VISIBLE) {
			errortxt.setVisibility(View.INVISIBLE);
		}
	}

	private void showError(String strError) {
		if (errortxt.getVisibility() != View.VISIBLE) {
			errortxt.setVisibility(View.VISIBLE);
		}
		errortxt.setText(strError);
	}

	@Override
	public void setData(ResultData data) {
		// Each request URL has its own code table, and an unlisted code shows the raw recode and
		// NetCode.
		if (data.getUrl().equals(Constants.UrlPost.URL_EMAIL_REQUEST)) {
			switch (data.getRecode()) {
			case 1:// 成功
				showText(R.string.log_yzmxfcg);
				break;
			case 2:
				showText(R.string.log_emailcode2);
				break;
			case 3:
				showText(R.string.log_emailcode3);
				break;
			case 4:
				showText(R.string.log_yzmxfsb);
				break;
			case 5:
				showText(R.string.log_yzmxfsb);
				break;
			default:
				showText(" code:" + data.getRecode() + "; NetCode:"
						+ data.getNetCode());
				break;
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_EMAIL_REGIST)) {
			switch (data.getRecode()) {
			case 1:// 登陆成功
				// A success with a null result still finishes the screen, but stores no user and
				// opens no other screen.
				if (data.getResult() != null) {
					AppUser user = (AppUser) data.getResult();
					AppUserInforDB db = new AppUserInforDB(mContext);
					db.saveUserInfor(user);
					// The user is saved through AppUserInforDB and also kept in CurrentApp
					// together with its login key.
					CurrentApp.user = user;
					CurrentApp.KEY = user.getLoginKey();
					// This activity is the location callback, so the result arrives in
					// locationCallBack and then goes to loginKey.
					new LocationUtil(mContext, this).init(-1);
					if (SharedPreferencesUtils.IsFirstLoginUser(mContext)) { // 如果设备是第一次运行
						SharedPreferencesUtils
								.SaveIsFirstLogin1(mContext);
						Intent in = new Intent(mContext,
								Me_UserInforActivity.class);
						in.putExtra("obj", Me_UserInforActivity.REGIST);
						startActivity(in);
					} else {
						startActivity(new Intent(mContext,
								Mai_MainActivity.class));
					}
				}
				finish();
				break;
			case 2:
				showText(R.string.log_updatepaerror);
				break;
			case 3:

				showText(R.string.log_emailregist3);
				break;
			case 4:
				showText(R.string.log_emailregist4);
				break;
			case 5:
				showText(R.string.log_emailregist5);
				break;
			case 6:
				showText(R.string.log_emailregist6);
				break;
			case 7:
				showText(R.string.log_updatepaerror);
				break;
			default:
				showText("service exception! code:" + data.getRecode()
						+ "  NetCode:" + data.getNetCode());
				break;
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_EMAIL_CHANGE)) {
			switch (data.getRecode()) {
			case 1:// 修改成功
				showText(R.string.log_updatepasssucess);
				emailstr = phoneedt.getText().toString().trim();
				Intent intent = new Intent(mContext,
						User_LoginEmailActivity.class);
				intent.putExtra("obj", emailstr);
				startActivity(intent);
				finish();
				break;
			case 2:
				showText(R.string.log_updatepaerror);
				break;
			case 3:

				showText(R.string.log_emailregist3);
				break;
			case 4:
				showText(R.string.log_emailregist4);
				break;
			case 5:
				showText(R.string.log_emailregist5);
				break;
			case 6:
				showText(R.string.log_emailregist6);
				break;
			case 7:
				showText(R.string.cir_friend2);
				break;
			}
		}
	}

	/**
	 * Makes the field focusable, focuses it, toggles the soft keyboard and places the cursor after
	 * the last character.
	 */
	private void setEditTextFouce(EditText edit) {
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.findFocus();
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// 将光标移动到文本末
		CharSequence text = edit.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 定位回调
	 */
	@Override
	public void locationCallBack(AMapLocation location) {
		System.out.println("定位地址");
		loginKey(location);
	}

	/**
	 * 登陆后，上传用户的定位及客户端信息
	 * 
	 * @param location
	 */
	public void loginKey(AMapLocation location) {
		// A null location sends nothing, so a failed lookup skips the upload entirely.
		if (location != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("language", AppUtil.getLanguage2(mContext) + "");
			map.put("location", location.getAddress());
			map.put("latitude", location.getLatitude() + "");
			map.put("longitude", location.getLongitude() + "");
			// clientType is always sent as 1, and the coordinates are turned into strings by
			// concatenation.
			map.put("clientType", 1 + "");
			map.put("appversions", UserInforAttach.getAppversions(mContext));
			request(Constants.UrlPost.URL_USERINFOR_ATTACH, null, map);
		}
	}
}
