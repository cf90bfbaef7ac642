/*
 * Draws the button's drawable as a circle photo instead of the usual square image, optionally
 * ringed by two border circles. The constructor reads the thickness and the two colours from XML
 * once, and setHasBorder switches the rings on or off and redraws. Each onDraw turns the drawable
 * into a bitmap through getBitmap, then scales and centres it with a shader matrix. It fills a
 * circle with that shader and then strokes the rings outside the circle.
 */
package com.drasara.fatbird.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.drasara.fatbird.R;

/**
 * Head photo drawn as a circle. With setHasBorder(true) it is ringed by two circles of
 * border_thickness: border_inside_color next to the photo, border_outside_color around it.
 */
public class RoundImageButtonView extends ImageButton {
	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private boolean hasBorder;
	/**
	 * Reused on every draw with its shader replaced each time, so a new drawable shows on the next
	 * draw.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageButtonView(Context context) {
		this(context, null);
	}

	public RoundImageButtonView(Context context, AttributeSet attrs) {
		// No default button style, so no button background is drawn behind the photo.
		super(context, attrs, 0);
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = tArray.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = tArray.getColor(R.styleable.roundedimageview_border_inside_color, Color.WHITE);
		outsideColor = tArray.getColor(R.styleable.roundedimageview_border_outside_color, Color.WHITE);
		tArray.recycle();
		// Stroke style makes the rings outlines; a fill would cover the photo.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setHasBorder(boolean hasBorder) {
		this.hasBorder = hasBorder;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// super.onDraw is never called, so nothing is drawn until the view has a size and a
		// drawable.
		if (drawable == null || getWidth() == 0 || getHeight() == 0)
			return;
		Bitmap bitmap = getBitmap(drawable);
		int border = hasBorder ? borderThickness : 0;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Two rings of border width sit between the photo and the view edge.
		float radius = Math.min(getWidth(), getHeight()) / 2f - border * 2;
		// The shorter bitmap side fills the circle and the rest is cropped evenly, as CENTER_CROP.
		float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Example: a 200x100 bitmap in a 100x100 view with border 5 gives radius 40 and scale 0.8.
		// The 160x80 image is placed at (-30, 10), so its middle 80x80 covers the circle.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
		if (border > 0) {
			borderPaint.setStrokeWidth(border);
			borderPaint.setColor(insideColor);
			// A stroke is centred on its circle. With radius 40 and border 5, the inside ring
			// spans 40 to 45, and the outside ring, drawn at 47.5, spans 45 to 50, which is the
			// view's edge.
			canvas.drawCircle(cx, cy, radius + border / 2f, borderPaint);
			borderPaint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, radius + border * 3 / 2f, borderPaint);
		}
	}

	/**
	 * Bitmap drawables are used as they are; any other drawable is drawn into a new bitmap of its
	 * own size, or of the view size when it has none (e.g. a colour).
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
