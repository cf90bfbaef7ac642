package com.amap.api.location;

/**
 * Stand-in for AMap location's LocationProviderProxy: the provider names for
 * LocationManagerProxy.requestLocationData.
 */
public class LocationProviderProxy {
	/** AMap's network (cell/wifi) positioning. */
	public static final String AMapNetwork = "lbs";
}
