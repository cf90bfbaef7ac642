/*
 * Password reset by email. The user types an address and requests a code through a 60-second
 * countdown button, which is enabled only for a valid-looking address. The user then enters the
 * code and the new password twice, and the password is sent as an MD5 hash. Requests go out
 * through the inherited request method, and replies arrive in the setData override, which switches
 * first on the reply's URL and then on the server's result code. A registration reply saves the
 * user and starts a location lookup, whose callback posts location and device details.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.drasara.fatbird.Constants.UrlPost;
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
import com.drasara.fatbird.utils.LocationUtil.LocationCallBack;
import com.drasara.fatbird.utils.MD5andKL;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.view.TimeButton;
import com.drasara.fatbird.view.TimeButton.onTimeChangeLinsener;

import java.util.HashMap;

public class User_ForgetEmailActivity extends BaseActivity implements OnClickListener, LocationCallBack {
	private EditText phoneedt,passcodeedt,pass1,pass2;
	private TextView errortxt;
	private TimeButton passcode;
	private String type,emailstr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forgetmailactivity);
		initView(savedInstanceState);
		String phone = SharedPreferencesUtils.getPhone(mContext);
		type = getIntent().getStringExtra("obj");
		((Button)f(R.id.loglogin)).setText(getString(R.string.commite));
		phoneedt.setText(phone);
		// This runs after setText, which may already have fired the text watcher. So whatever the
		// watcher decided for the pre-filled value is overridden, and the button stays off until
		// the field is edited.
		passcode.setEnabled(false);
	}
	private void initView(Bundle savedInstanceState) {
		passcodeedt=(EditText)f(R.id.logpasscode);
		errortxt=(TextView)f(R.id.logerror);
		phoneedt=(EditText)f(R.id.logphone);
		passcode=(TimeButton)f(R.id.logcode);
		pass1=(EditText)f(R.id.logpassworld1);
		pass2=(EditText)f(R.id.logpassworld2);
		// The countdown lasts 60 * 1000 ms, which is 60 seconds.
		passcode.setTextAfter("' S").setTextBefore(getString(R.string.log_passcode)).setLenght(60 * 1000);
		passcode.setOnClickListener(this);
		/*
		 * 获取验证码的时候，时间控件不可用
		 */
		passcode.setonTimeChangeLinsener(new onTimeChangeLinsener() {
			@Override
			public void onTimeChange(TimeButton tbtn, long time) {
				// 以文本框显示为准，可以控制 显示效果
				if (time < 0 && !Reg_UserUtil.isEmail(phoneedt.getText().toString())) {
					tbtn.setEnabled(false);
				}
			}
		});
		phoneedt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// There are three outcomes. Non-empty invalid text shows the format error and
				// disables the button. Valid text with the countdown complete clears the error and
				// enables it. Empty text, or valid text while the countdown runs, only disables
				// it.
				if (!Reg_UserUtil.isEmail(s.toString()) && !TextUtils.isEmpty(s.toString())) {
					showError(getString(R.string.log_yxgserror));
				}else if(passcode.getTimeComplete() && !TextUtils.isEmpty(s.toString())){
					dismissError();
					passcode.setEnabled(true);
					return;
				}
				passcode.setEnabled(false);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logcode) {
			emailstr = phoneedt.getText().toString().trim();
			if (!Reg_UserUtil.isEmail(emailstr)) {
				showError(getString(R.string.log_yxgserror));
			} else {
				// Moves focus to the code field and opens the keyboard before the code request is
				// sent.
				setEditTextFouce(passcodeedt);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("email", emailstr);
				map.put("language", AppUtil.getLanguage2(mContext)+"");
				request(UrlPost.URL_EMAIL_REQUEST, null, map);
			}
		}else if(v.getId() == R.id.loglogin){
			emailstr = phoneedt.getText().toString().trim();
			String code = passcodeedt.getText().toString().trim();
			String passtsr1 = pass1.getText().toString().trim();
			String passtsr2 = pass2.getText().toString().trim();
			// Checks run in order and stop at the first failure: missing code, missing password,
			// then a repeat that doesn't match. The address itself isn't checked again here.
			if (TextUtils.isEmpty(code)) {
				showError(getString(R.string.log_cnullerror));
			} else if (TextUtils.isEmpty(passtsr1)) {
				showError(getString(R.string.log_pnullerror));
			} else if (!passtsr1.equals(passtsr2)) {
				showError(getString(R.string.log_mmbyzerror));
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("email", emailstr);
				map.put("emailcode", code);
				// Only the MD5 hash of the new password is sent; the repeat field is compared
				// locally and never sent.
				map.put("passWord", MD5andKL.md5(passtsr1));
				request(UrlPost.URL_EMAIL_CHANGE,AppUser.class,map);
			}
		}else if(v.getId() == R.id.button2){
			startActivity(new Intent(mContext,User_LoginEmailActivity.class));
			finish();
		}
	}
	/**
	 * 页面销毁时，停止计时更新界面数据
	 */
	@Override
	protected void onDestroy() {
		passcode.onDestroy();
		super.onDestroy();
	}
    /**
     * 消除错误信息提示框
     */
    private void dismissError() {
        if (errortxt.getVisibility() == View.VISIBLE) {
        	errortxt.setVisibility(View.INVISIBLE);
        }
    }
    

    /**
     * 显示错误信息提示框
     */
    private void showError(String strError) {
        if (errortxt.getVisibility() != View.VISIBLE) {
        	errortxt.setVisibility(View.VISIBLE);
        }
        errortxt.setText(strError);
    }
	@Override
	public void setData(ResultData data) {
		// Branches on which endpoint the reply belongs to; inside each branch the result code
		// picks the message or action.
		if(data.getUrl().equals(UrlPost.URL_EMAIL_REQUEST)){
			switch (data.getRecode()) {
			case 1: //验证码发送成功
				showText(R.string.log_yzmxfcg);
				break;
			case 2: //用户未注册
				showText(R.string.log_emailcode2);
				break;
			case 3: //参数错误
				showText(R.string.log_emailcode3);
				break;
			case 4: //验证码发送失败
				showText(R.string.log_yzmxfsb);
				break;
			case 5: //验证码发送失败
				showText(R.string.log_yzmxfsb);
				break;
			// Any result code not listed shows the raw result and network codes.
			default:
				showText(" code:"+data.getRecode()+"; NetCode:"+data.getNetCode());
				break;
			}
		}else if(data.getUrl().equals(UrlPost.URL_EMAIL_REGIST)){ //邮箱注册
			switch (data.getRecode()) {
			case 1: //注册成功
				// On success, the user is saved, made current along with its login key, and a
				// location lookup starts with this activity as its callback. First-time users go
				// to profile setup in REGIST mode and others go to the main screen. The activity
				// finishes even when the result is null.
				if(data.getResult()!=null){
					AppUser user=(AppUser)data.getResult();
					new AppUserInforDB(mContext).saveUserInfor(user);
					CurrentApp.user=user;
					CurrentApp.KEY=user.getLoginKey();
					new LocationUtil(mContext,this).init(-1L);
					if(SharedPreferencesUtils.IsFirstLoginUser(mContext)){
						SharedPreferencesUtils.SaveIsFirstLogin1(mContext);
						Intent in=new Intent(mContext, Me_UserInforActivity.class);
						in.putExtra("obj", Me_UserInforActivity.REGIST);
						startActivity(in);
					}else{
						startActivity(new Intent(mContext, Mai_MainActivity.class));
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
				showText("service exception! code:"+data.getRecode()+"  NetCode:"+data.getNetCode());
				break;
			}
		}else if(data.getUrl().equals(UrlPost.URL_EMAIL_CHANGE)){ //修改密码
			switch (data.getRecode()) {
			case 1: //修改密码成功
				showText(R.string.log_updatepasssucess);	
				emailstr = phoneedt.getText().toString().trim();
				// Hands the trimmed address to the email login screen in the "obj" extra.
				Intent intent=new Intent(mContext,User_LoginEmailActivity.class);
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
				// This switch has no default branch, so any other result code after a password
				// change shows nothing.
				showText(R.string.cir_friend2);
				break;
			}
		}
	}
	private void setEditTextFouce(EditText edit) {
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.findFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput with SHOW_FORCED flips the keyboard's visibility, so if the keyboard is
		// already up, this hides it.
		inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		Editable etext = edit.getText();
		if (etext != null && etext instanceof Spannable) {
			Spannable spanText = etext;
			// Places the cursor after any text already in the field.
			Selection.setSelection(spanText, etext.length());
		}
	}
	@Override
	public void locationCallBack(AMapLocation location) {
		System.out.println("定位地址");
		loginKey(location);
	}
	public void loginKey(AMapLocation location){
		// A null location sends nothing. Otherwise the address, coordinates, language, app version
		// and clientType 1 are posted to URL_USERINFOR_ATTACH.
		if(location!=null){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("language", AppUtil.getLanguage2(mContext)+"");
			map.put("location",location.getAddress());
			map.put("latitude", location.getLatitude()+"");
			map.put("longitude", location.getLongitude()+"");
			map.put("clientType", 1+"");
			map.put("appversions", UserInforAttach.getAppversions(mContext));
			request(UrlPost.URL_USERINFOR_ATTACH, null, map);
		}
	}
}
