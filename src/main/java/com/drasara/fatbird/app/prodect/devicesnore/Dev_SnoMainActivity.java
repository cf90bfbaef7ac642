/*
 * Main screen for a bound snore device. On every resume, setDate fills in battery level, last sync
 * time, binding state, update badge, model and delay from shared preferences and Dev_Utils. The
 * buttons start a Bluetooth sync, unbinding, model selection, firmware update and the about
 * screen. The instance registers with EventBus when constructed and unregisters in onDestroy. In
 * between, string events from the Bluetooth service close the sync dialog as completed or failed,
 * and power events refresh the battery display. getIsupdate sets isUpdate and isNOUpdate, which
 * setDate and the update button both read.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.dialog.BindPop;
import com.drasara.fatbird.app.dialog.DialogAutoSyncData;
import com.drasara.fatbird.app.dialog.DialogSyncData;
import com.drasara.fatbird.app.set.Set_SnoModelActivity;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.EventBusPostPower;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 
 * 打鼾仪主页面
 *
 */
public class Dev_SnoMainActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to startActivityForResult for the model screen and checked again in onActivityResult.
	 */
	private int requestCode = 101;
	TextView powertext,timetext,bindtext,modeltext,bindbtn,hinttext,updatetextback,updatetext,delaytext;
	ImageView powerimg;
	DialogAutoSyncData  dialog;
	DialogSyncData syncdialog;
	
	boolean isUpdate = false;//判断是否升级
	/**
	 * Only ever set to true, so once a device under version 2500 has been seen, the update button
	 * stays inert for this activity's lifetime.
	 */
	boolean isNOUpdate = false;//判断设备版本过低，不支持升级
	/**
	 * Counts taps on the update button; the tenth tap opens the forced-update dialog and resets
	 * it.
	 */
	int count = 0;
	
	/**
	 * Registering in the constructor, rather than in onCreate, pairs with the unregister in
	 * onDestroy; events can arrive before the views exist.
	 */
	public Dev_SnoMainActivity(){
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_snomainactivity);
		setTitleStyle(R.string.title_namezhq);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setDate();
	}

	//判断设备是否需要更新
	private void getIsupdate(){
		
		String address =	SharedPreferencesUtils.getBindDeviceAddress(mContext);
		// With no bound device there is nothing to update.
		if(TextUtils.isEmpty(address)){
			isUpdate = false;
		}else{
			String version = Dev_Utils.getFwVersionNew(mContext);
			if(TextUtils.isEmpty(version)){//未获取到网络版本信息
				isUpdate = false;
			}else if("CYBE".equals(SharedPreferencesUtils.getDeviceInfor(mContext).getName())){//CYBE版本直接提示更新
				isUpdate = true;
			}else{
				try {
					String version1 =	SharedPreferencesUtils.getDeviceInfor(mContext).getFwversion();
					version1 = version1.replace(".", "");
					version = Dev_Utils.getFwVersionNew(mContext);
					
					version = version.replace(".", "");
					int deviceversion = Integer.parseInt(version1);
					int serverversion = Integer.parseInt(version);
					// Below 2500 the device is treated as too old to upgrade at all.
					if(deviceversion<2500){
						isUpdate = false;
						isNOUpdate = true;
					}else if(deviceversion>= serverversion){
						isUpdate = false;
					}else{
						isUpdate = true;
					}
				} catch (NumberFormatException e) {
					isUpdate = false;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initView() {
		powerimg = (ImageView)f(R.id.pro_devpower);
		powertext = (TextView)f(R.id.set_snomainpower);
		timetext= (TextView)f(R.id.set_snomaintime);
		bindtext = (TextView)f(R.id.set_snomainicobind);
		modeltext = (TextView)f(R.id.set_snomainmodle);
		bindbtn = (TextView)f(R.id.set_snomainicobind);
		hinttext = (TextView)f(R.id.textView2);
		updatetextback = (TextView)f(R.id.set_snomainicoupdate);
		updatetext = (TextView)f(R.id.nownew);
		delaytext = (TextView)f(R.id.set_snomaindelay);
	}
	
	private void setDate(){
		// Battery is shown only while connected; otherwise it reads 0%.
		if(Dev_BluetoothService.isConnDevice()){
			int power =	SharedPreferencesUtils.getBindDevicePower(mContext);
			setPower(power);
		}else{
			setPower(0);
		}
		getIsupdate();
		String time = SharedPreferencesUtils.getLastSyncDataTime(mContext);
		timetext.setText(time);
		// There is no else branch, so when a device is bound the button keeps the text and colours
		// from the layout.
		if(TextUtils.isEmpty(SharedPreferencesUtils.getBindDeviceAddress(mContext))){
			bindbtn.setText(getString(R.string.sno_nobind));
			bindbtn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			bindbtn.setTextColor(getResources().getColor(android.R.color.black));
		}
		
		// updatetext is shown when no update is available and updatetextback when one is; only one
		// is visible at a time.
		if(isUpdate == false){
			updatetext.setVisibility(View.VISIBLE);
			updatetextback.setVisibility(View.GONE);
		}else{
			updatetext.setVisibility(View.GONE);
			updatetextback.setVisibility(View.VISIBLE);
		}
		DeviceModle deviceModle = Dev_Utils.getDeviceModle(mContext);
		modeltext.setText(deviceModle.getModleValue());
		int delay = deviceModle.getDelayTimes();
		// A negative delay means none is set, and the "no" string is shown instead.
		if(delay>=0){
			delaytext.setText(deviceModle.getDelayTimesValue()+"");
		}else{
			delaytext.setText(R.string.no);
		}
		
		
	}
	
	private void setHint(int resId,int drawableId,int colorId){
		if(hinttext.getVisibility() !=View.VISIBLE) hinttext.setVisibility(View.VISIBLE);
		hinttext.setText(resId);
		Drawable dra = getResources().getDrawable(drawableId);
		// setCompoundDrawables draws using the drawable's own bounds, so without this line the
		// icon would have zero size.
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		hinttext.setCompoundDrawables(dra, null, null, null);
		hinttext.setTextColor(getResources().getColor(colorId));
	}
	
	private void setPower(int power){
		powertext.setText(power+"%");
		int id;
		// Thresholds are strictly greater-than: 81 picks power05, 80 picks power04, and 20 or
		// below picks power01.
		if(power>80){
			id  = R.drawable.power05;
		}else if(power>60){
			id  = R.drawable.power04;
		}else if(power>40){
			id  = R.drawable.power03;
		}else if(power>20){
			id  = R.drawable.power03;
		}else{
			id  = R.drawable.power01;
		}
		powerimg.setImageResource(id);
	}
	
	/**
	 * EventBus delivers EventBusPostPower posts here on the main thread, so the views can be
	 * updated directly.
	 */
	public void onEventMainThread(EventBusPostPower data){
		int power =data.getPower();
		setPower(power);
	}
	
	/**
	 * Only the completion event refreshes the screen and marks the dialog complete; stop,
	 * Bluetooth error, disconnect and sync error show the dialog's error state, and disconnect
	 * also resets the battery to 0%. Other strings are ignored.
	 */
	public void onEventMainThread(String iscomplert){
		if(iscomplert.equals("snorecircledata_complete")){
			setDate();
			if(syncdialog != null && syncdialog.isShowing()){
				syncdialog.compelet();
			}
		}else if("snorecircleresult.device.stop".equals(iscomplert)){
			if(syncdialog != null && syncdialog.isShowing()){
				syncdialog.error();
			}
		}else if(Constants.EventBus.BLUETOOTHERROR.equals(iscomplert)){
			if(syncdialog != null && syncdialog.isShowing()){
				syncdialog.error();
			}
		}else if(iscomplert.equals("snorecircledisconnectiondevice")){
			
			if(syncdialog != null && syncdialog.isShowing()){
				syncdialog.error();
			}
			setPower(0);
		}else if(iscomplert.equals("syncdataerror")){
			if(syncdialog != null && syncdialog.isShowing()){
				syncdialog.error();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.RelativeLayout01:
			startActivity(new Intent(mContext,Dev_DelaySetActivity.class));
			break;
		case R.id.dev_research://重新搜索
		{
			// When Bluetooth is off, the system enable prompt opens and the sync is not started;
			// the user must tap again afterwards.
			if(!isBluetoothOpen()){
				Intent in = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(in);
				return;
			}
			hinttext.setVisibility(View.INVISIBLE);
			if(syncdialog == null) syncdialog = new DialogSyncData(mContext);
			if(!syncdialog.isShowing()) syncdialog.show();
			
			 // The sync runs in the service, and its outcome comes back through the string events
			 // in onEventMainThread.
			 Intent intent1 =new Intent(mContext,Dev_BluetoothService.class);
			 intent1.setAction("snorecirclebroadcase.data");
			 startService(intent1);
		}
			break;
		case R.id.dev_bind1://解除绑定
			new BindPop(mContext, new BindPop.BindDialogOnClick() {
				
				@Override
				public void onclickconfirm(BindPop dialog) {
					dialog.dismiss();
					//解除绑定
					SharedPreferencesUtils.deletBluetoothDevice(mContext);
					Intent intent =new Intent(mContext,Dev_BluetoothService.class);
					intent.setAction("snorecirclebroadcase.remove.device");
					startService(intent);
					startActivity(new Intent(mContext,Dev_SnoMainNoBindActivity.class));
					EventBus.getDefault().post("snorecirclezhqtrefresh");
					finish();
				}
				@Override
				public void onclickcancle(BindPop dialog) {
					dialog.dismiss();
				}
			}).setTitleText(getString(R.string.jcbd))
			.setContentText(getString(R.string.qdjcbd))
			.setLeftText(getString(R.string.cancle))
			.setRightText(getString(R.string.update_version_ok))
			.setIcon1(R.drawable.dialogo)
			.show();
			
			break;
		case R.id.set_snomodel3://睡眠质量分析模式
			startActivityForResult(new Intent(mContext,Set_SnoModelActivity.class), requestCode);
			break;
		case R.id.dev_update2://升级包
		{
			
			String address =	SharedPreferencesUtils.getBindDeviceAddress(mContext);
			
			// Taps are ignored when no device is bound or the device is too old to upgrade.
			if(!TextUtils.isEmpty(address) && !isNOUpdate){
				
				// 连续点击10次进入强行升级
				count++;
				// After the forced-update dialog, the isUpdate branch below still runs on the same
				// tap.
				if(count == 10){
					count = 0;
					new BindPop(mContext, new BindPop.BindDialogOnClick() {
						
						@Override
						public void onclickconfirm(BindPop dialog) {
							dialog.dismiss();
							
							Intent in = new Intent(mContext,Dev_FirmwareActivity.class);
							startActivity(in);
						}
						
						@Override
						public void onclickcancle(BindPop dialog) {
							dialog.dismiss();
							
						}
					}).setTitleText("强行更新(Mandatory update)")
					.setContentText("您确定进入强行升级模式?建议设备正常情况下不要使用(Enter upgrade mode?)")
					.setLeftText("下次再说Cancle")
					.setRightText("现在升级(Next)")
					.setIcon1(R.drawable.dialogo)
					.show();
					
				}
				
				if(isUpdate){
					new BindPop(mContext, new BindPop.BindDialogOnClick() {
						
						@Override
						public void onclickconfirm(BindPop dialog) {
							dialog.dismiss();
							startActivity(new Intent(mContext,Dev_FirmwareActivity.class));
						}
						
						@Override
						public void onclickcancle(BindPop dialog) {
							dialog.dismiss();
							
						}
					}).setTitleText(getString(R.string.jcdgx))
					.setContentText(getString(R.string.sfsj))
					.setLeftText(getString(R.string.xczs))
					.setRightText(getString(R.string.xzsj))
					.setIcon1(R.drawable.dialogo)
					.show();
					
					
				}else{
					showText(R.string.upda_snoneversion1);
				}
			}
			
		}
			break;
		case R.id.set_snoabout4://关于
			startActivity(new Intent(mContext,Dev_AboutSnoActivity.class));
			break;
		}
	}
	
	/**
	 * 蓝牙是否打开
	 */
	public boolean isBluetoothOpen() {
		// 获取本地蓝牙适配器，即蓝牙设备
		final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
		// A null adapter means the phone has no Bluetooth hardware.
		if (mBluetoothAdapter == null) {
			return false;
		}
		if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			// The model screen returns the chosen model's display text under "obj".
			String model = data.getStringExtra("obj");
			modeltext.setText(model);
			
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering balances the constructor's register, so the bus does not keep the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
