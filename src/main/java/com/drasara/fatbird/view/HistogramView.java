/*
 * Draws a bar chart of per-hour snore and success counts in a custom view. Data comes in through
 * the three-argument constructor or setData, both of which call setY to derive a rounded maximum
 * and five descending y-axis labels. onDraw then lays out the y labels, the axes, hour ticks with
 * non-overlapping labels, and overlapping bars scaled against ySteps[0]. Nothing is drawn until
 * ySteps is set and the list is non-empty.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.SnoreMinuteNumber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class HistogramView extends View {
	private Paint titlePaint, xLinePaint,hLinePaint,paint;//直线,标题，文字,线
	List<SnoreMinuteNumber> list;
	private int paddingrow;
	private int padding;//柱形左右内边距
	private int ycellsize=5;//y轴刻度分段数

	/**
	 * Labels from the top down. This stays null until setY sees a non-empty list, so a view built
	 * with the two-argument constructor draws nothing until setData is called.
	 */
	private int ySteps[]=null;//y坐标标注

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs, List<SnoreMinuteNumber> list) {
		super(context, attrs);
		init();
		this.list = list;
		setY();
	}
	/**
	 * Finds the largest snore value (held in min2 despite its name) and rounds it up to the next
	 * multiple of 50, always adding at least one step, so 120 becomes 150 and 150 becomes 200. It
	 * then splits that value into fifths: for 150 the labels are 150, 120, 90, 60 and 30. A null
	 * or empty list leaves the previous ySteps unchanged.
	 */
	private void setY(){
		if(list!=null&&list.size()>0){
			int min2=list.get(0).getSnore();
			for (int i = 1; i < list.size(); i++) {
				if (min2<list.get(i).getSnore()) {
					min2=list.get(i).getSnore();
				}
			}
			min2=min2+50-min2%50;
			ySteps=new int[]{min2,min2*4/ycellsize,min2*3/ycellsize,min2*2/ycellsize,min2*1/ycellsize};
		}
	}

	/**
	 * 从外部传入数据
	 * 
	 * @param list
	 *            列表
	 */
	public void setData(List<SnoreMinuteNumber> list) {
		this.list = list;
		setY();
		invalidate();// 更新视图
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void setData1() {
		list = new ArrayList<SnoreMinuteNumber>();
		SnoreMinuteNumber obj1 = new SnoreMinuteNumber();
		obj1.setSnore(2);// 打呼
		obj1.setHour(20);// 小时
		obj1.setSuccse(1);// 正常
		list.add(obj1);
		obj1 = new SnoreMinuteNumber();
		obj1.setSnore(30);// 打呼
		obj1.setHour(21);// 小时
		obj1.setSuccse(19);// 正常
		list.add(obj1);
		obj1 = new SnoreMinuteNumber();
		obj1.setSnore(1);// 打呼
		obj1.setHour(22);// 小时
		obj1.setSuccse(1);// 正常
		list.add(obj1);
		obj1 = new SnoreMinuteNumber();
		obj1.setSnore(1);// 打呼
		obj1.setHour(23);// 小时
		obj1.setSuccse(0);// 正常
		list.add(obj1);
		obj1 = new SnoreMinuteNumber();
		obj1.setSnore(200);// 打呼
		obj1.setHour(0);// 小时
		obj1.setSuccse(10);// 正常
		list.add(obj1);
		obj1 = new SnoreMinuteNumber();
		obj1.setSnore(10);// 打呼
		obj1.setHour(1);// 小时
		obj1.setSuccse(-12);// 正常
		list.add(obj1);
	}

	private void init() {
		// 初始化视图

		xLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();
		paint = new Paint();
		xLinePaint.setColor(Color.WHITE);
		hLinePaint.setColor(Color.WHITE);
		titlePaint.setColor(Color.WHITE);
		padding=dp2px(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 重写视图
		// 数据未设置或为空时不绘制
		if (ySteps == null || list == null || list.isEmpty()) {
			return;
		}
		int mWidth = getWidth();// 宽

		// The bottom 50 dp is kept free for the hour labels.
		int mHeight = getHeight()-dp2px(50);// 高

		int refheight=mHeight-dp2px(5);
		// The height is split into rows for the title, each label and the zero mark. With a
		// refheight of 600 and five labels, ystep is 100, ySteps[0] sits at 100 and zero sits at
		// 600.
		int ystep=refheight/(ySteps.length+1);//画笔y轴步幅
		hLinePaint.setTextAlign(Paint.Align.CENTER);
		// 绘制标题文字
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setTextSize(sp2px(12));
		titlePaint.setAntiAlias(true);// 消除锯齿
		titlePaint.setStyle(Paint.Style.FILL);// 填充
		titlePaint.setStrokeWidth(dp2px(1));
		Rect rect=new Rect();

		String text="24:00";
		titlePaint.getTextBounds(text, 0, text.length(), rect);//测量文字宽度
		int xtextwidth = rect.width();

		//画y轴和文字
		for (int i = -1; i <=ySteps.length; i++) {
			if (i==-1) {
				canvas.drawText(getResources().getString(R.string.cssj), 0, (i+1)*ystep+sp2px(10), titlePaint);
			}else if (i==(ySteps.length)) {
				canvas.drawText("\u02c90", 0, (i+1)*ystep+sp2px(10), titlePaint);
			}else {
				canvas.drawText("\u02c9"+ySteps[i], 0, (i+1)*ystep+sp2px(10), titlePaint);
			}
		}
		//测量y轴文字宽度
		String text2="1000";
		titlePaint.getTextBounds(text2, 0, text2.length(), rect);//测量文字宽度
		// The left margin fits a four-digit label plus 10 dp. The same width is also subtracted on
		// the right when computing step.
		int yoffsleft = rect.width()+dp2px(10);//y字符宽度
		/**
		 * 每单位数值对应的像素高度
		 */
		float youxiaoheight=(refheight-ystep)*1.0f/ySteps[0];
		//画y轴线
		canvas.drawLine(yoffsleft-dp2px(1), ystep, yoffsleft-dp2px(1), mHeight-youxiaoheight, titlePaint);

		int step=0;
			// Uses at least five slots, so short lists get narrower bars.
			if(list.size() <= 5){
				step = (mWidth-yoffsleft-yoffsleft)/5;
			}else{
				step = (mWidth-yoffsleft-yoffsleft)/list.size();
			}
		// 画x轴
		canvas.drawLine(yoffsleft, refheight+dp2px(1), mWidth-dp2px(30), refheight+dp2px(1), titlePaint);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		int xoldtext=0;//保存上一个x坐标
		//画x坐标
		for (int i = 0; i <= list.size(); i++) {
			//画x坐标
			canvas.drawLine(step * i + yoffsleft, refheight+dp2px(1), step * i + yoffsleft, refheight+dp2px(1)
					+ dp2px(4), xLinePaint);
			// 画时间文字
			int startx=step * i + yoffsleft;
			// A label is drawn only if its left edge is at least 3 dp right of the previously
			// drawn label's right edge; the first label is always drawn.
			if ((i <= 0) || xoldtext+xtextwidth/2+dp2px(3) <= startx-xtextwidth/2) {
				// The extra pass after the last bar labels the closing edge with the last hour
				// plus one, padded to two digits (hour 23 gives "24:00").
				if (i==(list.size())) {
					int h=list.get(i-1).getHour()+1;

					DecimalFormat df = new DecimalFormat("00");
					String hour = String.valueOf(df.format(h));


					canvas.drawText(hour+":00", startx,
							mHeight + dp2px(20), titlePaint);
				}else {
					canvas.drawText(String.valueOf(list.get(i).getHour())+":00", startx,
							mHeight + dp2px(20), titlePaint);
				}
				xoldtext=startx;
			}
		}
		// 画矩形（条形图bar）
		for (int i = 0; i < list.size(); i++) {
			int snore = list.get(i).getSnore();//打鼾
			int succse = list.get(i).getSuccse();//成功
			// Negative success values are clamped to zero.
			if (succse < 0) {
				succse = 0;
			}
			rect.left =step * i + yoffsleft+padding;
			rect.right = (i+1) * step + yoffsleft-padding;
			rect.top = refheight - (int)(snore * youxiaoheight);
			rect.bottom = refheight;
			paint.setColor(Color.parseColor("#9b2244"));
			// A negative snore value would put top below bottom, so the bar collapses to zero
			// height.
			int t1=rect.top - rect.bottom;
			if (t1>0) {
				rect.top=rect.bottom;
			}
			canvas.drawRect(rect, paint);
			// The success bar reuses the same column and baseline and is drawn over the snore bar,
			// so the snore colour shows only where snore is taller.
			rect.top = refheight - (int)(succse * youxiaoheight);
			paint.setColor(Color.parseColor("#34b195"));
			int t2=rect.top - rect.bottom;
			if (t2>0) {
				rect.top=rect.bottom;
			}
			canvas.drawRect(rect, paint);
			// Draws a divider 2×padding thick at the success bar's top when both bars are taller
			// than padding, success is nonzero and it differs from snore.
			if (-t1>padding&&-t2>padding&&succse!=0&&snore!=succse) {
				paint.setColor(Color.parseColor("#31264f"));
				canvas.drawRect(rect.left ,rect.top-padding, rect.right,rect.top+padding, paint);
			}
		}

	}

	private int dp2px(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (dp * density + 0.5f);
	}

	private int sp2px(int sp) {
		float density = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * density + 0.5f);
	}

}
