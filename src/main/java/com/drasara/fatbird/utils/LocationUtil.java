/*
 * Runs network-based AMap location updates and passes each result to a LocationCallBack. init
 * creates the proxy and starts periodic requests with this object as listener, and deactivate
 * removes it and destroys the proxy, so init must run before deactivate.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

public class LocationUtil implements AMapLocationListener {
	private LocationCallBack locationCallBack;
	private LocationManagerProxy mLocationManagerProxy;
	private Context context;

	public LocationUtil(Context c, LocationCallBack locationCallBack) {
		this.locationCallBack = locationCallBack;
		this.context = c;
	}

	/**
	 * The four standard Location listener methods are left empty; results arrive only through the
	 * AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 设计自己的回调
	 * 
	 * @param amapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A non-zero AMap error code is only logged; the callback still receives the location in
		// every case, null included.
		if (amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
			} else {
				Log.e("AmapErr", "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode());
			}
		}
		locationCallBack.locationCallBack(amapLocation);
	}
	
    /**
     * 开始定位
     */
	public void init(long timeleng) {
		// Sets the proxy field that deactivate later uses.
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔
		mLocationManagerProxy.setGpsEnable(false);
		// 在定位结束后，在合适的生命周期调用destroy()方法
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, timeleng, 15, this);

	}
	
    /**
     * 关闭Amap服务
     */
	public void deactivate() {
		// Removes this listener before destroying the proxy.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	public interface LocationCallBack {
		public void locationCallBack(AMapLocation location);
	}

}
