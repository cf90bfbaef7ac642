/*
 * Handles sign-in with an email address and password. onClick checks the two fields, then sends
 * the email as loginName along with an MD5 digest of the password. setData then routes the
 * server's reply by its URL and result code. On success the returned user is stored in CurrentApp
 * and the local user table, a location lookup starts, and the screen hands over to profile setup
 * or the main screen. The location arrives later through locationCallBack, which posts it to the
 * attach endpoint.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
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

import java.util.HashMap;

public class User_LoginEmailActivity extends BaseActivity implements
		View.OnClickListener, LocationUtil.LocationCallBack {
	private EditText phoneedt;
	private EditText passcodeedt;
	private TextView errortxt;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_loginemailactivity);
		initView(savedInstanceState);
		// The value passed under "obj" only prefills the field; this local is separate from the
		// phone field, which is read from the text box at login time.
		String phone = getIntent().getStringExtra("obj");
		if (!TextUtils.isEmpty(phone)) {
			phoneedt.setText(phone);
		}
	}

	private void initView(Bundle savedInstanceState) {

		passcodeedt = (EditText) f(R.id.logpasscode);
		errortxt = (TextView) f(R.id.logerror);
		phoneedt = (EditText) f(R.id.logphone);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loglogin) {
			dismisssError();
			phone = phoneedt.getText().toString().trim();
			String code = passcodeedt.getText().toString().trim();
			// The email format is checked before the password, so with both wrong only the address
			// error is shown.
			if (!Reg_UserUtil.isEmail(phone)) {
				showError(getString(R.string.log_yxgserror));
				return;
			}
			if (TextUtils.isEmpty(code)) {
				showError(getString(R.string.log_perror));
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("loginName", phone);
			// Only the digest from MD5andKL.md5 of the trimmed password goes into the map, not the
			// plain text.
			map.put("passWord", MD5andKL.md5(code));
			map.put("language", AppUtil.getLanguage2(mContext) + "");
			// The reply comes back through setData, which tells it apart by this URL and casts its
			// result to AppUser.
			request(Constants.UrlPost.URL_PASSWORLD_LOGIN, AppUser.class, map);
		} else if (v.getId() == R.id.button1) {
			AppUtil.startLoginActivity(mContext);
			finish();
		} else if (v.getId() == R.id.button2) {
			startActivity(new Intent(mContext, User_RegistEmailActivity.class));
			finish();
		} else if (v.getId() == R.id.button3) {
			Intent intent = new Intent(mContext,
					User_ForgetEmailActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void showError(String strError) {
		if (errortxt.getVisibility() != View.VISIBLE) {
			errortxt.setVisibility(View.VISIBLE);
		}
		errortxt.setText(strError);
	}

	/**
	 * Hides with INVISIBLE rather than GONE, so the error line keeps its space and the layout does
	 * not shift.
	 */
	private void dismisssError() {
		if (errortxt.getVisibility() == View.VISIBLE) {
			errortxt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setData(ResultData data) {
		// Replies for other URLs, such as the attach request sent from loginKey, pass through
		// without any handling.
		if (data.getUrl().equals(Constants.UrlPost.URL_PASSWORLD_LOGIN)) {
			switch (data.getRecode()) {
			case 1:// 返回用户信息
				if (data.getResult() != null) {
					AppUser user = (AppUser) data.getResult();
					CurrentApp.KEY = user.getLoginKey();
					CurrentApp.user = user;
					
					new AppUserInforDB(mContext).saveUserInfor(user);
					// The location lookup starts only after CurrentApp holds the user and key; its
					// result later reaches locationCallBack.
					new LocationUtil(mContext, this).init(-1);
					
					// IsFirstLoginUser picks the target: when true, SaveIsFirstLogin1 is called
					// and profile setup opens with REGIST; otherwise the main screen opens.
					boolean isfirste = SharedPreferencesUtils
							.IsFirstLoginUser(mContext);
					if (isfirste) {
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
				// Runs for code 1 even when no result object came back, so a null result closes
				// the screen without opening another.
				finish();
				break;
			case 2:// 账号错误
				showError(getResources().getString(R.string.log_nerror));
				break;
			case 3:// 密码错误
				showError(getResources().getString(R.string.log_perror));
				break;
			// Any other code is shown raw, with both the server code and the net code.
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
		loginKey(aMapLocation);

	}

	/**
	 * Does nothing for a null location. Otherwise it sends the address, latitude, longitude,
	 * clientType 1 and the app version, passing no result class because the reply is not parsed
	 * here.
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
