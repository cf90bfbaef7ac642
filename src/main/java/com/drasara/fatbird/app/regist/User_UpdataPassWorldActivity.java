/*
 * Lets a logged-in user change their password. onCreate locks every input when CurrentApp.user has
 * no email, and otherwise fills the first field with the user's name. Tapping loglogin validates
 * the fields, then posts MD5 hashes of the code-field value as passWord and of the new password as
 * newpassWord. setData handles that reply: code 1 closes the screen, code 2 shows an error, and
 * anything else shows the raw codes.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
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

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.MD5andKL;

import java.util.HashMap;

/**
 * @Description:修改密码
 */
public class User_UpdataPassWorldActivity extends BaseActivity implements View.OnClickListener{

	private EditText passcodeedt;
	private EditText phoneedt;
	private TextView errortxt;
	private EditText pass1;
	private EditText pass2;
	private Button loglogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_updatapassworldactivity);
		initView(savedInstanceState);
		// CurrentApp.user must be non-null when this screen opens; only its email decides whether
		// the form is usable.
		String email=CurrentApp.user.getEmail();
		if(TextUtils.isEmpty(email)){
			showError(getString(R.string.log_updataemailerror));
			loglogin.setEnabled(false);
			pass1.setEnabled(false);
			pass2.setEnabled(false);
			phoneedt.setEnabled(false);
			passcodeedt.setEnabled(false);
		}else{
			// The field is filled from getName, not getEmail. This setText fires the watcher added
			// in initView, which checks that text as an email address.
			phoneedt.setText(CurrentApp.user.getName());
		}
	}

	/**
	 * 初始化控件
	 * @param savedInstanceState
	 */
	private void initView(Bundle savedInstanceState) {
		passcodeedt=(EditText) f(R.id.logpasscode);
		errortxt=(TextView) f(R.id.logerror);
		phoneedt=(EditText) f(R.id.logphone);
		pass1=(EditText) f(R.id.logpassworld1);
		pass2=(EditText) f(R.id.logpassworld2);			
		loglogin=(Button) f(R.id.loglogin);

		phoneedt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit hides the error first and shows it again only for an invalid address,
				// so the message reflects the latest text.
				if(errortxt.getVisibility()!=View.INVISIBLE){
					errortxt.setVisibility(View.INVISIBLE);
				}
				if(!Reg_UserUtil.isEmail(s.toString())){//当前输入的邮箱不合法
					showError(getString(R.string.log_yxgserror));
				}								
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.loglogin){//修改密码
			String code=passcodeedt.getText().toString().trim();
			String passtsr1=pass1.getText().toString().trim();
			String passtsr2=pass2.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty code field, empty new
			// password, then mismatched entries.
			if(TextUtils.isEmpty(code)){
				showError(getString(R.string.log_jmm));
			}else if(TextUtils.isEmpty(passtsr1)){
				showError(getString(R.string.log_pnullerror));
			}else if(!passtsr1.equals(passtsr2)){
				showError(getString(R.string.log_mmbyzerror));
			}else{
				HashMap<String, String> map=new HashMap<>();
				// The code field's value is hashed the same way as the new password and sent as
				// passWord.
				map.put("passWord", MD5andKL.md5(code));
				map.put("newpassWord",MD5andKL.md5(passtsr1));
				request(Constants.UrlPost.URL_PASSWORLD_UPDATE, null, map);
			}
		}
	}
	private void showError(String strError) {
		// Shows the message and replaces any previous text, so only the latest error is visible.
		if (errortxt.getVisibility() != View.VISIBLE) {
			errortxt.setVisibility(View.VISIBLE);
		}
		errortxt.setText(strError);
	}
	@Override
	public void setData(ResultData data) {
		if(data.getUrl().equals(Constants.UrlPost.URL_PASSWORLD_UPDATE)){
			switch (data.getRecode()) {
			case 1://修改成功
				showText(R.string.log_updatepasssucess);
				// Success closes the screen and changes no local state here.
				finish();
				break;
			case 2:
				showText(R.string.log_perror); 			
				break;	
			default:
				showText(" code:"+data.getRecode()+"; NetCode:"+data.getNetCode());
				break;
			}
		}
	}
	/**
	 * Focuses the field, toggles the soft keyboard and moves the cursor to the end of the text.
	 */
	private void setEditTextFouce(EditText edit){
		edit.setFocusable(true);  
		edit.setFocusableInTouchMode(true);  
		edit.requestFocus();  
		edit.findFocus();  
		InputMethodManager inputManager = (InputMethodManager)  
				this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		//将光标移动到文本末
		CharSequence text = edit.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}	
	}
}
