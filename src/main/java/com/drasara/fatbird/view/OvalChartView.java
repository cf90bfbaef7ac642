/*
 * Draws a pie chart in an oval from ChartBean entries, each slice's angle in proportion to
 * getLongtime, with a two-line label of minutes and label text. onDraw sizes the oval from the
 * view width, then init rebuilds listovb (angles, paints and label position for each entry) on
 * every draw. A tap inside the oval is turned into an angle, and the slice that holds it is found.
 * selectrectf is moved outward along that slice's bisector and its position is stored in index.
 * The next draw lifts that slice over a stacked shadow, and setDate clears the selection.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.ChartBean;

import java.util.ArrayList;
import java.util.List;

public class OvalChartView extends View{
	private List<ChartBean> list;
	private List<OvalChartBean> listovb;
	onClickListener monClickListener;
	Paint ovalpaint,boundpaint;
	RectF rectf;
	private int moveoffs=dp2px(10);//移动的峰值
	/**
	 * Number of one-pixel layers in the shadow under the lifted slice, so also its depth in
	 * pixels.
	 */
	int offs=dp2px(6);
	/**
	 * w and h are the oval's width and height, and xmiddle and ymiddle are the view centre, all
	 * set in onDraw before init reads them; index is -1 while no slice is lifted.
	 */
	int width,height,w,h,sum,index=-1,xmiddle,ymiddle;
	boolean isdown;
	/**
	 * Copy of rectf shifted toward the tapped slice; it is set in onTouchEvent and drawn only
	 * while index is valid.
	 */
	RectF selectrectf=new RectF();
	private RectF rectf1=new RectF(),selectshadowrectf=new RectF();
	public OvalChartView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		
	}
	/**
	 * A null list is ignored; a new list drops any lifted slice, and the geometry is rebuilt on
	 * the redraw.
	 */
	public void setDate(List<ChartBean> list){
		if(list==null||list.size()<0)return;
		index=-1;
		this.list=list;
		invalidate(); // 重绘绘图
	}
	public void setonClickListener(onClickListener monClickListener){
		this.monClickListener=monClickListener;
	}
	public static interface onClickListener{
		public void onClick(OvalChartView oval,int possion);
	}
	/**
	 * Rebuilds listovb from list using the current w and h, so it gives correct positions only
	 * after onDraw has set them.
	 */
	private void init(){
		if(listovb==null){
			listovb=new ArrayList<OvalChartBean>();
		}else listovb.clear();
		int oldSweep = 0;
		int sum=0;
		for (int i = 0; i < list.size(); i++) {
			sum += list.get(i).getLongtime();
		}
		float act;
		// act is only set for the first, second and last slice. The others keep 0, so their move
		// offsets are 0; every slice gets its sweep.
		for (int i = 0; i < list.size(); i++) {
			act=0;
			OvalChartBean ocb=new OvalChartBean();
			ocb.setStartAngle(oldSweep) ;
			// Example with longtimes 1, 2 and 4: sum is 7. The first slice starts at 0 and takes
			// about 51.43 degrees. The second starts at 51, because oldSweep is an int and drops
			// the fraction, and takes about 102.86. The last starts at 153 and takes the remaining
			// 207, so the slices end at 360.
			float Sweep = list.get(i).getLongtime() * (360f / sum);
			
			if(i==list.size()-1){
				ocb.setSweepAngle(360-oldSweep);
				 act =ocb.getSweepAngle()/2f;
			}else if(i==0){
				ocb.setSweepAngle(Sweep);
				act=(ocb.getSweepAngle() - ocb.getStartAngle())/2f;
			}else if(i==1){
				ocb.setSweepAngle(Sweep);
				act=(ocb.getSweepAngle() - ocb.getStartAngle())/2f;
			}else{
				ocb.setSweepAngle(Sweep);
			}
			Paint back1 = new Paint();
			back1.setColor(Color.parseColor(list.get(i).getColor()));
			back1.setAntiAlias(true);
			back1.setStrokeCap(Paint.Cap.ROUND);
			back1.setStrokeWidth(dp2px(40));
			back1.setStyle(Paint.Style.FILL);
			
			ocb.setBackpaint(back1);
			Paint shadow = new Paint(back1);
			shadow.setColor(Color.parseColor(list.get(i).getShadowcolor()));
			shadow.setAntiAlias(true);
			ocb.setBackshadowpaint(shadow);

			TextPaint text = new TextPaint();
			text.setColor(Color.WHITE);
			text.setAntiAlias(true);
			text.setTextSize(sp2px(10));
			text.setTextAlign(Paint.Align.LEFT);
			ocb.setTextpaint(text);
			
			oldSweep += Sweep;
			// The label width comes from measuring this fixed sample string plus 10 px, not the
			// slice's own text, and the StaticLayout in onDraw wraps at that width.
			String str="浅睡眠时长";
			Rect rec=new Rect();
		    ocb.getTextpaint().getTextBounds(str, 0, str.length(), rec);
			ocb.setTextwidth(rec.width()+10);
			ocb.setTextHeight(rec.height());
			double jiaodu=act * Math.PI / 180.0;
			ocb.setXmove((int) (moveoffs*act*Math.cos(jiaodu)));
			ocb.setYmove((int) (moveoffs*act*Math.sin(jiaodu)));
			
			   // 获取平均角度
			   float f = ocb.getStartAngle() + ocb.getSweepAngle()/2;
			   // 获取y坐标
			   double y = h/4*Math.sin(Math.toRadians(f));
			   // 获取x坐标
			   double x = w/4*Math.cos(Math.toRadians(f));
			   float my=h/2;
			   
			   // The label centre sits on the slice bisector, a quarter of the oval's width and
			   // height from its centre, in coordinates relative to the oval's top-left corner
			   // that onDraw adds back by translating. Example: with w 200 and a bisector at 0
			   // degrees, x is 50, so the label starts at 150 minus half its width.
			   ocb.setXtextstart((float)((float)(w/2)+x-ocb.getTextwidth()/2));
			   ocb.setYtextstart((float)(my+y-ocb.getTextHeight()/2));
			listovb.add(ocb);
		}
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (list == null || list.size() <= 0)
			return;
		width=getWidth();
		height=getHeight();
		xmiddle=width/2;
		ymiddle=height/2;
		// Example: a 300 px wide view gives an oval 200 wide and 150 tall, centred on the view's
		// middle.
		w=width*2/3;
		h=width/2;
		rectf = new RectF(xmiddle-w/2, ymiddle-h/2, xmiddle+w/2, ymiddle+h/2);
		init();
		
		boundpaint=new Paint();
		boundpaint.setStyle(Paint.Style.STROKE);
		boundpaint.setColor(Color.parseColor("#221b37"));
		boundpaint.setStrokeWidth(dp2px(5));
		boundpaint.setAntiAlias(true);
		// The shadow rectangle restarts from selectrectf on each draw before it is shifted
		// downward below.
		for (int i = 0; i < listovb.size(); i++) {
			  selectshadowrectf.set(selectrectf);
			  rectf1.set(rectf);
		}
		// Slices other than the lifted one are drawn first, so the shadow and the lifted slice
		// paint over them.
		for (int i = 0; i < listovb.size(); i++) {
			 if(i==index){
			 }else{
				 Paint pa=listovb.get(i).getBackpaint();
				 canvas.drawArc(rectf,listovb.get(i).getStartAngle(),listovb.get(i).getSweepAngle(), true, pa);
			 }
		}
		if(index<0||index>=listovb.size()){
		}else{
				// The lifted slice is drawn offs times with the shadow paint, each copy one pixel
				// lower, which builds a shadow offs pixels deep.
				for (int i = 0; i < offs; i++) {
				  selectshadowrectf.top +=1;
				  selectshadowrectf.bottom +=1;
				  OvalChartBean bean=listovb.get(index);
				  canvas.drawArc(selectshadowrectf,bean.getStartAngle(),bean.getSweepAngle(),true, bean.getBackshadowpaint());
				}
		 }
		if(index<0||index>=listovb.size()){
		}else{
		    Paint pa=listovb.get(index).getBackpaint();
			canvas.drawArc(selectrectf, listovb.get(index).getStartAngle(),listovb.get(index).getSweepAngle(), true, pa);
		}
		// Each label has two lines, minutes then label text. The lifted slice's label is
		// left-aligned and follows selectrectf; the others are centred and placed against rectf.
		for (int i = 0; i < listovb.size(); i++) {
			if (i == index) {
			StaticLayout layout=new StaticLayout(list.get(i).getLongtime()
					+ getResources().getString(R.string.minute)
					+ "\r\n"
					+ list.get(i).getLabel(), listovb.get(i).getTextpaint(), listovb.get(i).getTextwidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
				canvas.save();
				canvas.translate(selectrectf.left+listovb.get(i).getXtextstart(), selectrectf.top+listovb.get(i).getYtextstart());
				layout.draw(canvas);
				 canvas.restore();
					 canvas.drawCircle(selectrectf.left-listovb.get(i).getXtextstart(), selectrectf.top+listovb.get(i).getYtextstart(), 6, listovb.get(i).getTextpaint());
			} else {
				StaticLayout layout=new StaticLayout(list.get(i).getLongtime()
						+ getResources().getString(R.string.minute)
						+ "\r\n"
						+ list.get(i).getLabel(), listovb.get(i).getTextpaint(), listovb.get(i).getTextwidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
				canvas.save();
				canvas.translate(rectf.left+listovb.get(i).getXtextstart(), rectf.top+listovb.get(i).getYtextstart());
				layout.draw(canvas);
				 canvas.restore();
					 canvas.drawCircle(rectf.left+listovb.get(i).getXtextstart(), rectf.top+listovb.get(i).getYtextstart(), 6, listovb.get(i).getTextpaint());
			}
		}
		super.onDraw(canvas);
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No touch is handled until the first draw has set rectf.
		if(rectf==null)return false;
			switch (event.getAction()){  
			  case MotionEvent.ACTION_DOWN:
				  // The hit test uses the oval's bounding rectangle, so its corners outside the
				  // ellipse also count.
				  if(rectf.contains(event.getX(), event.getY())){
					  isdown=true;
				  }
				  break;
			  case MotionEvent.ACTION_UP:  
			  case MotionEvent.ACTION_CANCEL:
				  // A release outside the rectangle clears the press and selects nothing.
				  if(!rectf.contains(event.getX(), event.getY())){
					  isdown=false;
					  return true;
				  }
				  float x=event.getX();
				  float y=event.getY();
				  float xvalue=x-xmiddle;
				  float yvalue=y-ymiddle;
				   //三角函数计算角度值
				  double act=Math.atan2(yvalue, xvalue)*180/Math.PI;
				  act=act<0?act+360:act;
				  if(isdown){
					  for (int i = 0; i < listovb.size(); i++) {
						  OvalChartBean bean=listovb.get(i);
						  // The first slice whose range holds the angle wins, so a point on a
						  // shared edge goes to the earlier slice.
						  if(act>=bean.getStartAngle()&&act<=(bean.getStartAngle()+bean.getSweepAngle())){
							    Log.i("act",list.get(i).getLabel()) ;
							  	selectrectf.set(rectf);
							  	
							  	// The oval is moved by moveoffs along the slice bisector; for a
							  	// bisector at 90 degrees it moves straight down by moveoffs
							  	// pixels.
							  	float f=bean.getStartAngle() + bean.getSweepAngle()/2;
								double yy = moveoffs*Math.sin(Math.toRadians(f));
								double xx = moveoffs*Math.cos(Math.toRadians(f));
								selectrectf.bottom +=yy;
								selectrectf.top +=yy;
								selectrectf.left +=xx;
								selectrectf.right +=xx;
								// The listener fires on every tap that hits a slice, but the view
								// redraws only when the selection changes.
								if(monClickListener!=null){
									monClickListener.onClick(OvalChartView.this, i);
								}
								if(index!=i){
									index=i;
									invalidate();
								}
							  break;
						  }
					  }
				  }
				  isdown=false;
			  default:break;  
		} 
		return true;
	}
	/**
	 * Rounds to the nearest pixel: at density 1.5, 5 dp is 7.5, plus 0.5 gives 8.
	 */
	private int dp2px(int value){
		float v=getContext().getResources().getDisplayMetrics().density;
		return (int)(value*v+0.5f);
	}
	private int sp2px(int value){
		float v=getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int)(value*v+0.5f);
	}
}
