/*
 * Shows how much space the recordings folder takes next to free space, and edits the auto-clear
 * setting stored as clearType: -1 means off, and 1 to 3 is a chosen option shown by one visible
 * marker. The auto checkbox swaps the hint panel and the option panel. A confirmed clear deletes
 * the audio folder's files, zeroes the display and calls updateAudioAll on the database.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.dialog.BindPop;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.SDCardUtils;
import com.drasara.fatbird.view.RecStorageView;

import java.io.File;

/**
 * 音频存储界面
 * */
public class Rec_AudioStorageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	View layoutselect;
	View layouthint;
	RecStorageView rv;
	CheckBox isauto;
	TextView sizeText;
	CheckBox check1;
	CheckBox check2;
	CheckBox check3;


	private int clearType;
	private int size;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_audiostoregeactivity);
		setTitleStyle(R.string.rec_ypcc);
		File file=new File(SDCardUtils.getSDPath(),"/fatbird/autio");
		size=(int) SDCardUtils.getDirSize(file);
		
		initView();
		initDate();
	}

	private void initView(){
		rv=(RecStorageView) f(R.id.imageView1);
		isauto=(CheckBox) f(R.id.set_delaycheckbox);
		sizeText=(TextView) f(R.id.set_snomaintime);
		check1=(CheckBox) f(R.id.ImageView02);
		check2=(CheckBox) f(R.id.ImageView03);
		check3=(CheckBox) f(R.id.ImageView04);
		isauto.setOnCheckedChangeListener(this);
		
		layouthint=f(R.id.rec_hint);
		layoutselect=f(R.id.rec_time);
		
	}
	private void initDate(){
		
		sizeText.setText(size+" M");
		// Adding 1 keeps the divisor above zero; e.g. size 200 and free space 799 give 200/1000 =
		// 0.2.
		long sd=SDCardUtils.getAvailaleSize()+1L;
		double f=size*1.0f/(size+sd);
		rv.setValue(f);
		clearType=Rec_SPUtils.getClearType(mContext);
		if(clearType==-1){
			// initView attached the listener first, so when these calls change the box,
			// onCheckedChanged runs and sets which panel shows.
			isauto.setChecked(false);
		}else{
			isauto.setChecked(true);
		}
		setCheckBox(clearType);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Switching on with no saved option picks option 1.
			clearType=Rec_SPUtils.getClearType(mContext);
			if(clearType==-1){
				Rec_SPUtils.saveClearType(mContext, 1);
				setCheckBox(1);
			}
			layouthint.setVisibility(View.GONE);
			layoutselect.setVisibility(View.VISIBLE);
		}else{
			// Switching off stores -1 and leaves the option markers as they are.
			Rec_SPUtils.saveClearType(mContext, -1);
			layouthint.setVisibility(View.VISIBLE);
			layoutselect.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Any type other than 1 to 3, such as -1, hides all three markers.
	 */
	private void setCheckBox(int type) {
		if(type==1){
			check1.setVisibility(View.VISIBLE);
			check2.setVisibility(View.GONE);
			check3.setVisibility(View.GONE);
		}else if(type==2){
			check1.setVisibility(View.GONE);
			check2.setVisibility(View.VISIBLE);
			check3.setVisibility(View.GONE);
		}else if(type==3){
			check1.setVisibility(View.GONE);
			check2.setVisibility(View.GONE);
			check3.setVisibility(View.VISIBLE);
		}else{
			check1.setVisibility(View.GONE);
			check2.setVisibility(View.GONE);
			check3.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dev_research:
			// Files are deleted only from the confirm callback; cancel just closes the dialog.
			BindPop bp=new BindPop(this,new BindPop.BindDialogOnClick() {
				
				@Override
				public void onclickconfirm(BindPop dialog) {
					dialog.dismiss();
					File file=new File(FileUtils.getAudioPath());
					SDCardUtils.deleteAllFilesOfDir(file);
					size=0;
					rv.setValue(size);
					sizeText.setText(size+" M");
					RecSnoreMinuteDB db=new RecSnoreMinuteDB(mContext);
					db.updateAudioAll();
				}
				
				@Override
				public void onclickcancle(BindPop dialog) {
					dialog.dismiss();
				}
			});
			bp.setTitleText(getString(R.string.rec_sdql)).setContentText(getString(R.string.rec_deleteall))
					.setIcon1(R.drawable.icon_baifangtishi).setLeftText(getString(R.string.cancle))
					.setRightText(getString(R.string.update_version_ok)).show();
			break;
		// Each option row saves its type and shows its marker at once.
		case R.id.set_snomodel3:
			Rec_SPUtils.saveClearType(mContext,1);
			setCheckBox(1);
			break;
		case R.id.dev_update2:
			Rec_SPUtils.saveClearType(mContext,2);
			setCheckBox(2);
			break;
		case R.id.set_snoabout4:
			Rec_SPUtils.saveClearType(mContext,3);
			setCheckBox(3);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void finish() {
		super.finish();
	}
	
}
