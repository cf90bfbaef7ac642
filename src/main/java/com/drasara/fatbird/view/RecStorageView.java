/*
 * Draws a storage-usage dial: a white ring, a dark filled disc inside it, and a green pie wedge
 * starting at twelve o'clock whose sweep comes from setValue.
 */
package com.drasara.fatbird.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形存储占用显示
 */
public class RecStorageView extends View {
	
	private Paint circlepaint;
	private int width;
	private int height;
	private int radius;
	private float radiusdentisy=0.45f;
	private int stroke;//画笔宽度
	/**
	 * Wedge sweep in degrees; 70 until setValue is called.
	 */
	private double value=70;

	public RecStorageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		stroke = dp2px(2);
		circlepaint = new Paint();
		circlepaint.setAntiAlias(true); // 设置画笔为抗锯齿
		circlepaint.setStyle(Paint.Style.STROKE); // 设置空心
		circlepaint.setStrokeWidth(stroke); // 设置画笔宽度
	}

	public void setValue(double dentisy) {
		// Converts a fraction to degrees, e.g. 0.25 gives 90.
		value = dentisy*360;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		width = getWidth(); // 获取宽
		height = getHeight(); // 获取高
		circlepaint.setColor(getResources().getColor(android.R.color.white));
		// Uses the smaller side; both circles take 45% of it.
		if (height > width) {
			radius = width;
		}else {
			radius = height;
		}
		canvas.drawCircle(width/2,height/2,radius*radiusdentisy, circlepaint);
		//内部填充
		circlepaint.setColor(Color.parseColor("#443a5f"));
		circlepaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(width/2,height/2,radius*radiusdentisy-stroke, circlepaint);
		// 参数一是中心点的x坐标，参数二是中心点的y坐标
		// 参数三是半径，参数四是制定画笔
		//画实时进度圆环
		circlepaint.setColor(Color.parseColor("#34b095"));
		// Square whose side is the smaller dimension, so the wedge radius is half of it, slightly
		// beyond the 45% circles.
		RectF rect=new RectF((width-radius)/2,(height-radius)/2,(width-radius)/2+radius,(height-radius)/2+radius);
		//绘制环状进度框
		canvas.drawArc(rect, 270, (float) value, true, circlepaint);
	}
	
	private int dp2px(int dp){
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds to nearest, e.g. 2 dp at density 3 gives 6 px.
		return (int) (dp*scale+0.5);
	}

}
