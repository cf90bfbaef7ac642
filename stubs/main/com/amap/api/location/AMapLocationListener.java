package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap location's AMapLocationListener: an Android LocationListener that also gets
 * the answers of LocationManagerProxy.requestLocationData as AMapLocations.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
