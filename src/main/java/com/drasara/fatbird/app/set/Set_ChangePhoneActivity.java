/*
 * Collects a new phone number. A text watcher enables the next button only while the field holds
 * exactly 11 characters that Reg_UserUtil.isMobileNum accepts. Any other input clears the button
 * text, disables the button and, where the text is wrong, shows an error line. The current number
 * arrives in the "obj" extra and is kept in phone.
 */
package com.drasara.fatbird.app.set;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.regist.Reg_UserUtil;

/**
 * 修改手机号
 */
public class Set_ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

	EditText phoneedt;
	TextView phonetext;
	Button loginbtn;
	String phone;
	TextView errortxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_phonechangeactivity);
		setTitleStyle(R.string.set_changephonetitle);

		phone = getIntent().getStringExtra("obj");

		initView();
		// Starts disabled so the button does nothing until a valid number has been typed.
		loginbtn.setEnabled(false);

	}

	private void initView() {
		phonetext = (TextView) f(R.id.set_phone);
		loginbtn = (Button) f(R.id.loglogin);
		errortxt = (TextView) f(R.id.logerror);
		phoneedt = (EditText) f(R.id.logphone);
		phoneedt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each edit first hides the previous error, so only an error about the current
				// text stays visible.
				if (errortxt.getVisibility() != View.INVISIBLE) {
					errortxt.setVisibility(View.INVISIBLE);
				}
				// With exactly 11 characters the number is checked; on success the method returns
				// early and the button stays enabled with its text set.
				if (s.length() == 11) {
					if (Reg_UserUtil.isMobileNum(s.toString())) {

						loginbtn.setEnabled(true);
						loginbtn.setText(getString(R.string.set_next));
						return;
					} else {
						showError(getString(R.string.log_Phoneerror));

					}

				}
				// This is reached for any length other than 11, or for an 11-character number that
				// fails the check. Shorter input shows no error, and 12 or more characters shows
				// the length error.
				loginbtn.setText("");
				if (s.length() > 11) {
					showError(getString(R.string.log_Phonelenghterror));

				}

				if (loginbtn.isEnabled()) {
					loginbtn.setEnabled(false);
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
		switch (v.getId()) {
		case R.id.set_changebtn:
			// Clearing the field triggers the watcher, which disables the button again.
			phoneedt.setText("");
			break;

		default:
			break;
		}

	}

	private void showError(String strError) {

		if (errortxt.getVisibility() != View.VISIBLE) {
			errortxt.setVisibility(View.VISIBLE);
		}
		errortxt.setText(strError);
	}

}
