/*
 * Lists the sound files in the assets alarm folder and ticks the saved one, or the first when none
 * is saved. A row tap saves that name, moves the tick and plays the sound at the saved volume.
 * Each row's view id is its position, which onClick uses to index lists. cb holds the ticked box
 * across the adapter and the click handler.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

import java.io.IOException;

public class Rec_AlarmSelectActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private String[] lists;
	private CheckBox cb;
	private String alarm;
	AssetFileDescriptor fd; 
	private MediaPlayer pm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_alarmselectactivity);
		setTitleStyle(R.string.lsxz);
		try {
			// If listing fails, lists stays null and getCount reports an empty list.
			lists=getAssets().list("alarm");
		} catch (IOException e) {
			e.printStackTrace();
		}
		alarm=Rec_SPUtils.getAlarm(mContext);
		listview=(ListView) f(R.id.listview1);
		listview.setAdapter(new AlarmListAdapter());
		
	}
	@Override
	public void onClick(View v) {
		int index=v.getId();
		// The view id was set to the row position in getView, so it indexes lists directly.
		Rec_SPUtils.saveAlarm(mContext,lists[index]);
		if(cb!=null)
		{
			cb.setChecked(false);
		}
		CheckBox cb1=(CheckBox) v.findViewById(R.id.set_snomodel1);
		cb1.setChecked(true);
		cb=cb1;
		playAudio(lists[index]);
		
	}
	private void playAudio(String path) {
		if(pm==null){
			pm=new MediaPlayer(); 
		}else{
			// A reused player is reset so it can take a new data source.
			pm.reset();
		}
		try {
			   
		    fd = getAssets().openFd("alarm/"+path);
		    pm.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()); 
		    // Divides the stored volume by 100 for MediaPlayer's 0 to 1 scale, e.g. 80 gives 0.8.
		    float volume=Rec_SPUtils.getVolume(mContext)/100f;
		    pm.setVolume(volume, volume);
		    pm.prepare(); 
			pm.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {
		if(pm!=null){
			pm.reset();
			pm.release();
			pm=null;
		}
		super.finish();
	}
	@SuppressLint({ "ViewHolder", "InflateParams" })
	class AlarmListAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new row is inflated on every call, so binding the saved row again points cb at
			// that fresh box.
			view = LayoutInflater.from(mContext).inflate(R.layout.rec_alarmselectitem, null);
			TextView tv=(TextView) view.findViewById(R.id.textView2);
			tv.setText(lists[position]);
			if(alarm==null && position==0){
				cb=(CheckBox) view.findViewById(R.id.set_snomodel1);
				cb.setChecked(true);
			}else if(lists[position].equals(alarm)){
				cb=(CheckBox) view.findViewById(R.id.set_snomodel1);
				cb.setChecked(true);
			}
			view.setId(position);
			view.setOnClickListener(Rec_AlarmSelectActivity.this);
			
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return lists[position];
		}

		@Override
		public int getCount() {
			return lists==null?0:lists.length;
		}

	}
}
