/*
 * Dialog that reveals a snore-severity result through a short animation sequence. show dims the
 * host window and fades in the back layout. Once the fade ends, touching the layout runs
 * getSnoreLevel and starts the r1 tilt; the end of r1 starts r2, and the end of r2 replaces the
 * content with the result view. That view shows the text and image chosen by getSphType from the
 * hourly maximum held in sph. The context passed in must be an Activity, since show, dismiss and
 * onClick cast it.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.mall.Mall_MainActivity;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnoreMinute;

import java.util.List;

public class Rec_ResultPop extends  Dialog implements
		View.OnClickListener {
	String uri="http://z.jd.com/project/details/31520.html?from=jr_search&type=0";
	
	private WindowManager.LayoutParams lp;
	private Context c;
	private View content,back;
	private ImageView imageview;
	private TextView textview;
	private int level, sph;
	/**
	 * Labels loaded from rec_resultsnoretype, indexed by the same 0 to 4 type as resId.
	 */
	String[] types;
	private Rotate3dAnimation r1;
	private Rotate3dAnimation r2;
	private AlphaAnimation alpha;
	
	int[] resId={R.drawable.xiaohuangren,R.drawable.zhaitun,
			R.drawable.zbaozhupo,R.drawable.xingxing,R.drawable.zkonglong};
	ImageView iv;
	/**
	 * One listener serves all three animations and tells them apart by identity, chaining alpha,
	 * then r1, then r2.
	 */
	Animation.AnimationListener aninlistener=new Animation.AnimationListener() {
	
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	
		@Override
		public void onAnimationEnd(Animation animation) {
			if(animation==r1){
				//开启下面的动画
				layout.startAnimation(r2);
			}else if(animation==r2){
				// The result view is inflated only after r2 ends, so it replaces the rotated back
				// layout; its three buttons all route to onClick.
				content = LayoutInflater.from(c).inflate(R.layout.rec_resultpop, null);
				content.findViewById(R.id.button1).setOnClickListener(Rec_ResultPop.this);
				content.findViewById(R.id.button2).setOnClickListener(Rec_ResultPop.this);
				content.findViewById(R.id.button3).setOnClickListener(Rec_ResultPop.this);
				setContentView(content);
				imageview=(ImageView) findViewById(R.id.imageView1);
				textview=(TextView) findViewById(R.id.textView1);
				int t= getSphType(sph);
				textview.setText(types[t]);
				imageview.setImageResource(resId[t]);
			}else if(animation==alpha){
					layout.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						getSnoreLevel();
						layout.startAnimation(r1);
						return true;
					}
				});
			}
		}
	};
	/** 初始化pop
	 * @param context 上下文
	 * @param level 级别  */
	@SuppressLint("InflateParams")
	public Rec_ResultPop(Context context, int level) {
		super(context, R.style.NoTitleFull2);
		this.c = context;
		this.level=level;
		setContentView(R.layout.rec_resultbackpop);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// The window is centred and sized to 80% of the device width and 70% of its height.
		lp.width = (int) (CurrentApp.device_w * 0.8);
		lp.height = (int) (CurrentApp.device_h * 0.7);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView();
		r1 = new Rotate3dAnimation(0, -30);
		r1.setDuration(200);
		r1.setAnimationListener(aninlistener);
		r2 = new Rotate3dAnimation(-30, 90);
		r2.setDuration(500);
		r2.setAnimationListener(aninlistener);
		alpha=new AlphaAnimation(0.0f,1.0f);
		alpha.setDuration(300);
		alpha.setAnimationListener(aninlistener);
		types=context.getResources().getStringArray(R.array.rec_resultsnoretype);
	}
	
	@Override
	public void show() {
		// After showing, the host Activity's dim amount is set to 0.6 and the fade-in starts on
		// the back layout; dismiss sets the dim back to 0 before closing.
		super.show();
		((Activity)c).getWindow().getAttributes().dimAmount = 0.6f;
		layout.startAnimation(alpha);
	}
	
	@Override
	public void dismiss() {
		((Activity)c).getWindow().getAttributes().dimAmount = 0.0f;
		super.dismiss();
	}
	
	/** 根據每小時最大打鼾次數獲取類型
	 * @param sph
	 * @return 0或1或2或3或4*/
	public int getSphType(int sph){
		// Maps the hourly maximum to a type: up to 20 gives 0, 21 to 120 gives 1, 121 to 300 gives
		// 2, 301 to 480 gives 3, and above 480 gives 4. For example, 150 gives 2, and negative
		// values also give 0.
		int type=0;
		if(sph>20){
			if(sph>20&sph<=120){
				//有点轻度
				type=1;
			}else if (sph>120&sph<=300) {
				//中度
				type=2;
			}else if (sph>300&sph<=480) {
				//重度
				type=3;
			}else if (sph>480) {
				//极重度
				type=4;
			}
		}
		return type;
	}
	
	/**
	 * 获取最近一天中每小时最大的打鼾次数
	 */
	public void getSnoreLevel() {
		RecSnoreMinuteDB db=new RecSnoreMinuteDB(c);
		// Only the most recent recorded day is examined.
		String recordDateLast=db.getRecordDateLast();
		List<RecSnoreMinute>list=new RecSnoreMinuteDB(c).getDataAllOfday(recordDateLast);
		if (null != list) {
			// Minutes are grouped by hour as minute/60 and their snore counts summed, and the
			// finished sum is compared with sph whenever the hour changes. For example, minute 10
			// count 3, minute 20 count 4 and minute 70 count 9 give an hour-0 sum of 7, so sph
			// becomes 7; the hour-1 sum of 9 then raises sph to 9 in the check after the loop.
			// Records must arrive ordered by minute, since an hour that reappears later starts a
			// new sum.
			int cursph=0,oldhour=0;
			for (int i=0;i<list.size();i++) {
				RecSnoreMinute snoreMinute = list.get(i);
				int hour = (snoreMinute.getMinute() / 60);
				if (hour != oldhour) {
					if (sph < cursph) {
						sph = cursph;
					}
					cursph = 0;
					oldhour=hour;
				}
				cursph += snoreMinute.getSnoreCount();
			}
			// 最后一个小时也要参与比较
			if (sph < cursph) {
				sph = cursph;
			}
		}
	}
	
	private View layout;
	private void initView() {
		View btn = findViewById(R.id.button1);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		iv = (ImageView) findViewById(R.id.imageView1);
		layout = findViewById(R.id.layout);
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is dismissed first for every button, so button3 only closes it; button1 opens
		// the details screen and then finishes the host, while button2 finishes the host and then
		// opens the mall screen.
		dismiss();
		switch (v.getId()) {
		case R.id.button1:
			c.startActivity(new Intent(c, Rec_DetailsActivity.class));
			((Activity)c).finish();
			break;
		case R.id.button2:
			((Activity)c).finish();
			c.startActivity(new Intent(c, Mall_MainActivity.class));
			break;
		}
	}
}
