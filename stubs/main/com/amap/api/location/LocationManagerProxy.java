package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AMap location's LocationManagerProxy. It answers each requestLocationData once from
 * Android's own LocationManager: the newest last known fix among the enabled providers (GPS only
 * when setGpsEnable(true)), handed to the listener on the main thread. When no provider has a fix,
 * the listener gets an AMapLocation whose getAMapException().getErrorCode() is
 * AMapLocException.ERROR_CODE_NO_FIX. The interval and distance arguments are not used.
 */
public class LocationManagerProxy {
	private final LocationManager mLocationManager;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** Listeners whose answer has not been handed over yet. */
	private final Set<AMapLocationListener> mWaiting = new HashSet<AMapLocationListener>();
	private boolean mGpsEnable = true;

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Location best = null;
		for (String name : mLocationManager.getProviders(true)) {
			if (!mGpsEnable && LocationManager.GPS_PROVIDER.equals(name)) {
				continue;
			}
			Location fix = mLocationManager.getLastKnownLocation(name);
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		final AMapLocation answer;
		if (best != null) {
			answer = new AMapLocation(best);
		} else {
			answer = new AMapLocation(provider);
			answer.setAMapException(new AMapLocException(AMapLocException.ERROR_CODE_NO_FIX,
					"no last known location"));
		}
		mWaiting.add(listener);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWaiting.remove(listener)) {
					listener.onLocationChanged(answer);
				}
			}
		});
	}

	/** The listener's pending answer, if any, is not handed over. */
	public void removeUpdates(AMapLocationListener listener) {
		mWaiting.remove(listener);
	}

	public void destroy() {
		mWaiting.clear();
	}
}
