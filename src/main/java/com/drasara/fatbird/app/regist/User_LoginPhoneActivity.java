/*
 * Handles sign-in by phone number and SMS code. A text watcher on the number field enables the
 * code button only for a valid 11-digit number while no countdown is running. Tapping that button
 * requests an SMS and moves focus to the code field; tapping login posts the number and code.
 * setData splits replies by URL: SMS request codes become messages, while login codes 1 and 6
 * store the user, start a location lookup that locationCallBack posts to the attach endpoint, and
 * open profile setup or the main screen. The countdown button is released in onDestroy.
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
import android.widget.Button;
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
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.view.TimeButton;

import java.util.HashMap;

/**
 * 手机登录
 */
public class User_LoginPhoneActivity extends BaseActivity implements
		View.OnClickListener, LocationUtil.LocationCallBack {
	private Button loginbtn;
	private EditText phoneedt;
	private EditText passcodeedt;
	private TextView errortxt;
	/**
	 * Countdown button that requests the SMS code; its enabled state is driven by the number
	 * watcher and by the countdown callback.
	 */
	private TimeButton passcode;
	private String phone;
	public TextView mLocationResult, logMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_loginactivity);
		initView(savedInstanceState);

	}

	private void initView(Bundle savedInstanceState) {

		loginbtn = (Button) f(R.id.loglogin);
		passcodeedt = (EditText) f(R.id.logpasscode);
		errortxt = (TextView) f(R.id.logerror);
		phoneedt = (EditText) f(R.id.logphone);
		passcode = (TimeButton) f(R.id.logcode);

		// setTextBefore gives the idle label and setTextAfter the suffix used while counting; 1 *
		// 60 * 1000 = 60000 sets a one-minute countdown in milliseconds.
		passcode.setTextAfter("' S").setTextBefore(getString(R.string.log_passcode))
				.setLenght(1 * 60 * 1000);
		passcode.setEnabled(false); // the number watcher enables it for a valid number

		passcode.setOnClickListener(this);
		// 设置倒计时时间改变回调
		passcode.setonTimeChangeLinsener(new TimeButton.onTimeChangeLinsener() {
			@Override
			public void onTimeChange(TimeButton tbtn, long time) {
				// A negative time is treated as the end of the countdown; if the number typed
				// meanwhile is not valid, the button is disabled, so a new code can only be
				// requested for a valid number.
				if (time < 0) {
					if (!Reg_UserUtil.isMobileNum(phoneedt.getText()
							.toString())) {
						tbtn.setEnabled(false);
					}
				}
			}
		});

		// 监听密码文本改变
		passcodeedt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the code hides the error line and resets the background that a
				// wrong-code reply may have set.
				if (errortxt.getVisibility() != View.INVISIBLE) {
					errortxt.setVisibility(View.INVISIBLE);
				}
				passcodeedt.setBackgroundColor(getResources().getColor(
						R.color.log_inputbg));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 监听手机号码
		phoneedt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (errortxt.getVisibility() != View.INVISIBLE) {
					errortxt.setVisibility(View.INVISIBLE);
				}
				// Worked cases: 10 digits falls through and disables the code button. 11 valid
				// digits with no countdown running enables login and the code button, then returns
				// early. 11 invalid digits shows the format error and disables. 12 digits shows
				// the length error and disables.
				if (s.length() == 11) {
					if (!Reg_UserUtil.isMobileNum(s.toString())) {
						showError(getString(R.string.log_Phoneerror));
					} else {// 验证通过
						// While a countdown is running, control falls through to the disable below
						// even for a valid number, so a second SMS cannot be requested early.
						if (passcode.getTimeComplete()) {
							loginbtn.setEnabled(true);
							loginbtn.setText(getString(R.string.log_login));
							passcode.setEnabled(true);
							return;
						}
					}
				}
				if (s.length() > 11) {
					showError(getString(R.string.log_Phonelenghterror));
				}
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
		if (v.getId() == R.id.logcode) {
			phone = phoneedt.getText().toString().trim();
			// Checked again at click time, so the SMS request is only sent for an 11-digit number
			// that passes isMobileNum.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				showError(getString(R.string.log_Phonelenghterror));
				return;
			}
			if (!Reg_UserUtil.isMobileNum(phone)) {
				showError(getString(R.string.log_Phoneerror));
				return;
			}
			// Focus and the keyboard move to the code field before the request goes out, so the
			// user can type the code as soon as it arrives.
			setEditTextFouce(passcodeedt);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", phone + "");
			request(Constants.UrlPost.URL_SMS_REQUEST, null, map);
		} else if (v.getId() == R.id.loglogin) {
			phone = phoneedt.getText().toString().trim();
			String code = passcodeedt.getText().toString().trim();
			// Login checks only the 11-digit length and a non-empty code; the number format is not
			// rechecked on this path.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				showError(getString(R.string.log_Phonelenghterror));
				return;
			} else if (TextUtils.isEmpty(code)) {
				showError(getString(R.string.log_cnullerror));
				return;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone + "");
				map.put("smscode", code + "");
				map.put("language", AppUtil.getLanguage2(mContext) + "");
				// This endpoint answers both login and first-time registration, told apart by
				// codes 1 and 6 in setData.
				request(Constants.UrlPost.URL_SMS_REGIST, AppUser.class, map);
			}

		} else if (v.getId() == R.id.button1) {
			startActivity(new Intent(mContext, User_LoginEmailActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Lets the countdown button release its own resources before the activity is torn down.
		passcode.onDestroy();
		super.onDestroy();
	}
	private void showError(String strError) {
		if (errortxt.getVisibility() != View.VISIBLE) {
			errortxt.setVisibility(View.VISIBLE);
		}
		errortxt.setText(strError);
	}

	@Override
	public void setData(ResultData data) {
		if (data != null) {
			System.out.println("data.getRecode()" + data.getRecode());
		}
		// A null reply shows the generic error; the debug print above is guarded for the same
		// case.
		if (data == null) {
			showText(R.string.respond_error);
		} else if (data.getUrl().equals(Constants.UrlPost.URL_SMS_REQUEST)) {
			if (data.getRecode() == 1) {
				// The setBackgroundColor call below replaces this drawable, so a successful send
				// leaves the code field on the plain input colour.
				passcodeedt.setBackgroundResource(R.drawable.log_wron);
				passcodeedt.setBackgroundColor(getResources().getColor(
						R.color.log_inputbg));
			} else if (data.getRecode() == 2) {
				showText(R.string.log_emailcode2);
			} else if (data.getRecode() == 3) {
				showText(R.string.log_emailcode3);
			} else if (data.getRecode() == 4) {
				showText(R.string.log_yzmxfsb);
			} else {
				showText(" code:" + data.getRecode() + "; NetCode:"
						+ data.getNetCode());
			}
		} else if (data.getUrl().equals(Constants.UrlPost.URL_SMS_REGIST)) {
			// Code 1 is an existing account and 6 a new one created by SMS. Both store the user
			// and start the location lookup, but only code 1 consults the first-login flag.
			switch (data.getRecode()) {
			case 1:// 登录成功 保存用户信息
				if (data.getResult() != null) {
					AppUser user = (AppUser) data.getResult();
					new AppUserInforDB(mContext).saveUserInfor(user);
					CurrentApp.user = user;
					CurrentApp.KEY = user.getLoginKey();
					new LocationUtil(mContext, this).init(-1);
					boolean isfirste = SharedPreferencesUtils
							.IsFirstLoginUser(mContext);
					if (isfirste) {// 进入个人设置
						SharedPreferencesUtils.SaveIsFirstLogin1(mContext);
						Intent in = new Intent(mContext,
								Me_UserInforActivity.class);
						in.putExtra("obj", Me_UserInforActivity.REGIST);
						startActivity(in);
					} else {
						startActivity(new Intent(mContext,
								Mai_MainActivity.class));
					}
				}
				// Closes the screen for code 1 even when the result is null; in that case no new
				// screen is opened.
				finish();
				break;
			case 2:// 手机号码为空
				showText(R.string.sjhmbwk);
				break;
			case 3:// 验证码错误
				showText(R.string.yzmcw);
				break;
			case 4:// 服务端验证码失效
				showText(R.string.yzmsx);
				break;
			// Unlike code 3, this also marks the field with the error drawable and shows the error
			// line; editing the code clears both.
			case 5:// 验证码错误
				showText(R.string.yzmcw);
				passcodeedt.setBackgroundResource(R.drawable.log_wron);
				showError(getResources().getString(R.string.log_passcodeerror));
				break;
			case 6:// 短信注册成功
				showText(R.string.dxzccg);
				if (data.getResult() != null) {
					AppUser user = (AppUser) data.getResult();
					new AppUserInforDB(mContext).saveUserInfor(user);
					CurrentApp.user = user;
					CurrentApp.KEY = user.getLoginKey();
					new LocationUtil(mContext, this).init(-1);
				}
				
				// A new account always goes to profile setup with REGIST, whether or not a user
				// object came back.
				Intent in = new Intent(mContext, Me_UserInforActivity.class);
				in.putExtra("obj", Me_UserInforActivity.REGIST);
				startActivity(in);
				finish();
				break;
			default:
				showText("service exception! code:" + data.getRecode()
						+ "  NetCode:" + data.getNetCode());
				break;
			}
		}
	}

	/**
	 * Focuses the field, toggles the soft keyboard, and puts the cursor after the last character
	 * by setting the selection on the Spannable text.
	 */
	private void setEditTextFouce(EditText edit) {
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.findFocus();
		// 将光标移动到文字最后
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		CharSequence text = edit.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void locationCallBack(AMapLocation aMapLocation) {
		System.out.println("定位地址");
		loginKey(aMapLocation);
	}

	/**
	 * Does nothing for a null location; otherwise it posts the address, coordinates, clientType 1
	 * and app version to the attach endpoint, with no result class.
	 */
	public void loginKey(final AMapLocation location) {
		if (location != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("language", AppUtil.getLanguage2(mContext) + "");
			map.put("location", location.getAddress());
			map.put("latitude", location.getLatitude() + "");
			map.put("longitude", location.getLongitude() + "");
			map.put("clientType", "1");
			map.put("appversions", UserInforAttach.getAppversions(mContext));
			request(Constants.UrlPost.URL_USERINFOR_ATTACH, null, map);
		}
	}
}
