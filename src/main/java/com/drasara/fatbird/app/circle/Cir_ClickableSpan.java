/*
 * A clickable text span drawn in blue with no underline that passes the index given at
 * construction to onClick(View, int), which does nothing unless overridden; the no-argument
 * constructor leaves the index at 0.
 */
package com.drasara.fatbird.app.circle;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class Cir_ClickableSpan extends ClickableSpan {
	public Cir_ClickableSpan(int index) {
		this.index = index;
	}

	public Cir_ClickableSpan() {
	};

	private int index;

	@Override
	public void onClick(View widget) {
		onClick(widget, index);
	}

	public void onClick(View widget, int index) {
	};

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.BLUE); // 设置文字颜色
		ds.setUnderlineText(false); // 去掉下划线
	}
}
