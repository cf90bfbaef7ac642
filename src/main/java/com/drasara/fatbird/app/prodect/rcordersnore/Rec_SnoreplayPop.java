/*
 * Bottom popup that plays one recorded snore segment through Rec_MediaPaly and draws its envelope
 * in RecEnvelopChartView. playNewAudio stores the segment's minute, file path and envelope points,
 * then loads the file. Once the file is prepared, playback starts and the chart receives the data.
 * The left and right buttons move the selection in the RecDetailsLinearChart, and playback
 * completion also moves it and the MyCalendar. Share sends the file through a chooser; cancle
 * stops playback, dismisses the popup and posts it on EventBus.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.RecEnvelope;
import com.drasara.fatbird.view.MyCalendar;
import com.drasara.fatbird.view.RecDetailsLinearChart;
import com.drasara.fatbird.view.RecEnvelopChartView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class Rec_SnoreplayPop extends PopupWindow implements View.OnClickListener {

	private final String TAG = "Rec_SnoreplayPop";

	private Context context;
	private View popView;
	private int height;
	private RecEnvelopChartView envelopChart;
	private RecDetailsLinearChart detailsChart;
	private MyCalendar calendarView;
	private Rec_MediaPaly mediaPlayer;
	private String path;
	private int minute;
	private List<RecEnvelope> list;
	boolean isplay;

	public Rec_SnoreplayPop(Context context, int height, RecDetailsLinearChart detailsChart, MyCalendar calendarView) {
		this.context = context;
		this.height = height;
		this.detailsChart = detailsChart;
		this.calendarView = calendarView;

		popView = LayoutInflater.from(context).inflate(R.layout.rec_snoreplaypop, null);
		initView();

		setHeight(this.height);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(popView);
		mediaPlayer = Rec_MediaPaly.getIntance();
	}

	/**
	 * Results arrive in monMediaPlayListener: onPrepared starts playback, and onPreparedError
	 * still hands minute and list to the envelope chart.
	 */
	public void playNewAudio(int minute, String path, List<RecEnvelope> list) {
		this.minute = minute;
		this.path = path;
		this.list = list;
		mediaPlayer.setDataSource(path, monMediaPlayListener);
	}

	private void initView() {
		popView.findViewById(R.id.rec_left).setOnClickListener(this);
		popView.findViewById(R.id.rec_right).setOnClickListener(this);
		popView.findViewById(R.id.rec_content).setOnClickListener(this);
		popView.findViewById(R.id.rec_share).setOnClickListener(this);

		envelopChart = (RecEnvelopChartView) popView.findViewById(R.id.rec_ec);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rec_left:
			// When the chart returns -1 a toast is shown, but the envelope chart control call
			// below still runs.
			int befor = detailsChart.setSelectPossionBefor(-1);
			if (befor == -1) {
				Toast.makeText(context, context.getString(R.string.ylsc),
						Toast.LENGTH_SHORT).show();
			}
			envelopChart.onMediaControl(4);
			break;
		case R.id.rec_right:
			int after = detailsChart.setSelectPossionAfter(-1);
			if (after == -1) {
				Toast.makeText(context, context.getString(R.string.ylsc),
						Toast.LENGTH_SHORT).show();
			}
			envelopChart.onMediaControl(3);
			break;
		case R.id.rec_share: // 分享文件
			// path stays null until playNewAudio sets it; without a path the toast is shown and
			// nothing is shared.
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(context, context.getString(R.string.ylsc),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = Uri.fromFile(new File(path));
			Intent it = new Intent(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_STREAM, uri);
			it.setType("audio/*");
			context.startActivity(Intent.createChooser(it,
					"呼噜圈分享录音文件"));
			break;
		// Both the content area and a view with id 100 close the popup.
		case R.id.rec_content:
		case 100:
			cancle();
			break;
		}
	}
	public void paly(){
		envelopChart.onMediaControl(1);
		mediaPlayer.play(-1);
	}
	public void cancle(){
		envelopChart.onMediaControl(2);
		mediaPlayer.reset();
		dismiss();
		// Posts this popup itself as the event, so subscribers to Rec_SnoreplayPop learn that it
		// has closed.
		EventBus.getDefault().post(this);
	}
	Rec_MediaPaly.onMediaPlayListener monMediaPlayListener = new Rec_MediaPaly.onMediaPlayListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.play(-1);
			envelopChart.notfiyDateChange(minute, list, mediaPlayer);
			envelopChart.onMediaControl(1);
		}

		@Override
		public void onError(MediaPlayer mp, int what, int extra) {
			Log.i(TAG, "文件出现异常" + what);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// On completion, moves the details chart selection after the current one and the same
			// control code as the right button is sent to the envelope chart. The calendar is
			// optional and is advanced only when one was given.
			detailsChart.setSelectPossionAfter(-1);
			envelopChart.onMediaControl(3);
			if (calendarView != null)
				calendarView.setAfter();
			Log.i(TAG, "播放完成 准备播放下一段");
		}

		@Override
		public void onPreparedError(MediaPlayer mp) {
			// Even when preparation fails, the chart gets the minute and envelope points before
			// its control call.
			envelopChart.notfiyDateChange(minute, list, mediaPlayer);
			envelopChart.onMediaControl(5);
		}
	};

}
