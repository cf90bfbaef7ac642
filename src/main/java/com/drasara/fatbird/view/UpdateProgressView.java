/*
 * Draws a percentage as a green ring on a black disc, with the number in text just below the
 * centre and an optional bitmap above it. setValue stores the percent and redraws, and onDraw
 * works out every size from the view's current size.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UpdateProgressView extends View {

	private int width;
	private int height;
	private Paint paint;
	private int sockt;
	private int radius;
	private int value;
	private Rect rec;
	private int textSize;
	private Bitmap bitmap;
	private float scale;

	public UpdateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sockt = dp2px(4);
		paint = new Paint();
		rec = new Rect();
		value = 70;
		textSize = dp2px(30);
		scale = 0.25f;

	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	public void setTextSize(int value) {
		// The new size takes effect at the next redraw, since no invalidate is made; the bitmap
		// set below also waits for one.
		this.textSize = value;
	}

	public void setBackgroundReCircer(int resId) {
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		int min = height <= width ? height : width;
		// The radius is 40% of the shorter side; e.g. 500x400 gives 160.
		radius = (int) (min * 0.4f);
		paint.setColor(Color.parseColor("#000000"));
		paint.setAntiAlias(true);
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		
		RectF rectf = new RectF((width - radius * 2) / 2f,
				(height - radius * 2) / 2f, (width - radius * 2) / 2f
						+ radius * 2, (height - radius * 2) / 2f + radius * 2);
		paint.setColor(Color.parseColor("#6bb849"));
		

		// A filled wedge runs clockwise from 12 o'clock at 3.6° per percent, so 70 covers 252°.
		// The smaller black disc drawn next hides all but a sockt-wide rim, which turns the wedge
		// into a ring.
		canvas.drawArc(rectf, 270, 3.6f * value, true, paint);

		paint.setColor(Color.parseColor("#000000"));
		canvas.drawCircle(width / 2, height / 2, radius - sockt, paint);

		// The circle's image sits above the text, scale of the smaller side wide.
		if (bitmap != null) {
			// The height keeps the bitmap's aspect ratio; e.g. min 400 gives w 100, and a 64x32
			// image gets h 50.
			float w = min * scale, h = w * bitmap.getHeight() / bitmap.getWidth();
			float cy = height / 2f - radius * 0.45f;
			canvas.drawBitmap(bitmap, null, new RectF((width - w) / 2, cy - h / 2, (width + w) / 2, cy + h / 2), paint);
		}

		String text = new StringBuilder(value + "").append("%").toString();
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), rec);
		int textwidth = rec.width();
		int textheight = rec.height();

		paint.setColor(Color.parseColor("#6bb849"));
		// The baseline is pushed down by a tenth of the shorter side from where the text would be
		// vertically centred.
		canvas.drawText(text, (width - textwidth) / 2, (float) (min * 0.1
				+ (height - textheight) / 2), paint);

		super.onDraw(canvas);
	}


	public int dp2px(int dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5);
	}

}
