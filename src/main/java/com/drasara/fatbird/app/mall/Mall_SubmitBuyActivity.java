/*
 * Collects name, phone, address and remark for an order and posts them with BaseActivity.request
 * to URL_MALL_ORDER. The submit button is disabled while the request is out and re-enabled in
 * setData, which also shows a success or failure message.
 */
package com.drasara.fatbird.app.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.net.ResultData;

import java.util.HashMap;

/**
 * 提交订单
 *
 */
public class Mall_SubmitBuyActivity extends BaseActivity implements
		View.OnClickListener {
	EditText nameedt;
	EditText phoneedt;
	EditText addressedt;
	EditText remarkedt;
	Button submitbtn;
	/**
	 * Prefixed to the package name in the "origin" field. AS02 is sent as the productid.
	 */
	final String ANDROID = "android";
	final String AS02 = "as02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_submitbuyactivity);
		setTitleStyle(R.string.submit);
		initView();
	}

	private void initView() {
		nameedt = (EditText) f(R.id.mall_name);
		phoneedt = (EditText) f(R.id.mall_phone);
		addressedt = (EditText) f(R.id.mall_address);
		remarkedt = (EditText) f(R.id.mall_comment);
		submitbtn = (Button) f(R.id.user_esc);
	}

	/**
	 * Only delegates to BaseActivity.
	 */
	@Override
	protected void request(String url, Class<?> cla,
			HashMap<String, String> parment) {
		super.request(url, cla, parment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_esc:
			String name, phone, address, remark;
			name = nameedt.getText().toString();
			phone = phoneedt.getText().toString();
			address = addressedt.getText().toString();
			remark = remarkedt.getText().toString();
			// Phone is checked before address, and only these two are required. Name and remark
			// may be empty strings.
			if (TextUtils.isEmpty(phone)) {
				showText(R.string.log_inputphonenumber);
			} else if (TextUtils.isEmpty(address)) {
				showText(R.string.mall_qsrshdz);
			} else {
				HashMap<String, String> parament = new HashMap<String, String>();
				// Joining with "" turns the user id into a string. This needs CurrentApp.user to
				// be set.
				parament.put("userid", CurrentApp.user.getId() + "");
				parament.put("postname", name);
				parament.put("address", address);
				parament.put("mobile", phone);
				parament.put("productid", AS02);
				parament.put("remarks", remark);
				// "android" and the package name are joined with no separator.
				parament.put("origin", ANDROID + getPackageName());
				request(Constants.UrlPost.URL_MALL_ORDER, null, parament);
				// Blocks repeat submissions until setData runs for the reply.
				submitbtn.setEnabled(false);
			}
			break;
		}
	}

	/**
	 * Re-enables the button first, so any reply, including a null one, lets the user submit again.
	 * Only recode 1 counts as success; null data or any other code shows the failure text.
	 */
	@Override
	public void setData(ResultData data) {
		super.setData(data);
		submitbtn.setEnabled(true);
		if (data != null && data.getRecode() == 1) {
			showText(R.string.mall_ddqtcg);
		} else {
			showText(R.string.mall_ddtjyc);
		}

	}
}
