/*
 * Holds what a firmware update needs and starts or stops the DFU service with it. The constructor
 * reads the bound device's power and picks the firmware file; the activity then sets the address,
 * and startOtaService puts address, file path and file type into the DfuService intent.
 * stopOtaService stops that service.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.ota.DfuService;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.io.IOException;

/**
 * 鼾器的升级获取地址和升级
 */
public class Dev_FwUpdata {
	private Context mContext;
	private String filepath;
	public static final String UPDATE_FW_URL="http://api.devicemaker.example:8089/deviceCloud/version/as01_1291.hex";
	private String mAddress;
	public static final String STATRUPDATA="startupdata";
	private int power;
	private Intent service;
	/**
	 * Starts true; init only ever clears it.
	 */
	public boolean isReady=true;
	public Dev_FwUpdata(Context mContext){
		this.mContext=mContext;
		init();
	}
	
	/**
	 * isReady becomes false when the stored power is below 20 or no firmware is found. The firmware
	 * is the one downloaded from the backend when there is one, else the first file listed under
	 * the assets folder "fw".
	 */
	public void init(){
		power=SharedPreferencesUtils.getBindDevicePower(mContext);
		if(getPower()<20){
			isReady=false;
		}
		// A stored path wins over the assets. Example: no stored path and assets/fw holding x.hex
		// gives filepath "fw/x.hex".
		String url=SharedPreferencesUtils.getDeviceInforOfPath(mContext);
		if(!TextUtils.isEmpty(url)){
			filepath=url;
		}else{
			String path="fw";
			try {
				String idr[]=mContext.getResources().getAssets()
						.list(path);
				if(idr!=null){
					filepath=path+"/"+idr[0];
				}else{
					isReady=false;
				}
			} catch (IOException e) {
				isReady=false;
			}
		}
	}
	
	/**
	 * 启动DFU升级服务
	 */
	public void startOtaService(){
		Deviceinfor info=SharedPreferencesUtils.getDeviceInfor(mContext);
		String name=info.getName();
		name=TextUtils.isEmpty(name)?"DfuTarg":name;
		service=new Intent(mContext, DfuService.class);
		//要升级的设备地址
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mAddress);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "DfuTarg");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", filepath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);//升级模式
		System.out.println("启动服务"+mContext.startService(service));
	}
	/**
	 * 结束升级，提示升级结束
	 */
	public void stopOtaService(){
		// A fresh DfuService intent is enough for stopService when startOtaService was never
		// called, as on an error before any start.
		if(service==null){
			service=new Intent(mContext, DfuService.class);
		}
		mContext.stopService(service);
	}

	/**
	 * Must be set before startOtaService, or the address extra is null.
	 */
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}


	public int getPower() {
		return power;
	}
	
	/**
	 * 非DFU模式下处理硬件版本号
	 */
	public void get(boolean isDfu,String name,String hwversion) {
		if(!isDfu){
			hwversion.replace(".", "");
		}
	}

}
