/*
 * Feedback entry screen. The watcher keeps an "n/200" counter in numbertext and shows hinttext
 * once the text reaches 200 characters. The right title button is labelled with R.string.tj, and
 * its handler only defers to BaseActivity.
 */
package com.drasara.fatbird.app.set;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/**
 * 意见反馈
 */
public class Set_FeedbackActivity extends BaseActivity {
	private TextView hinttext, numbertext;
	private EditText editetx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedbackactivity);
		setTitleStyle(R.string.yjfk);
		setRightBtn(-1, R.string.tj);
		hinttext = (TextView) f(R.id.textView1);
		numbertext = (TextView) f(R.id.textView2);
		editetx = (EditText) f(R.id.editText1);
		editetx.addTextChangedListener(tw);
	}

	@Override
	protected void onRightBtnOnCkick(View v) {

		super.onRightBtnOnCkick(v);
	}

	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// length of the text once the pending change is applied
			numbertext.setText(new StringBuilder().append(s.length() - count + after).append("/200").toString());
			// Every edit hides the hint first, and afterTextChanged shows it again if the result
			// is still 200 or more. For example, deleting one character from 200 gives 199, and
			// the hint stays hidden.
			hinttext.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() >= 200) {
				hinttext.setVisibility(View.VISIBLE);
			}
		}

	};

}
