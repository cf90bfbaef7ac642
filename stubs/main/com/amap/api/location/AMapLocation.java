package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap location's AMapLocation: an android.location.Location plus an address text and
 * the error of the request (getAMapException().getErrorCode() is 0 for a valid location).
 */
public class AMapLocation extends Location {
	private String address = "";
	private AMapLocException exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE, "");

	/** A location copied from a fix of Android's LocationManager. */
	public AMapLocation(Location location) {
		super(location);
	}

	/** An empty location of the given provider; used for a failed request. */
	public AMapLocation(String provider) {
		super(provider);
	}

	/** The address text; empty when none is known. */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}
}
