package com.amap.api.location;

/**
 * Stand-in for AMap location's AMapLocException: the error carried by an AMapLocation. Error code 0
 * means the location is valid.
 */
public class AMapLocException {
	/** No error. */
	public static final int ERROR_CODE_NONE = 0;
	/** No provider had a last known fix. */
	public static final int ERROR_CODE_NO_FIX = 1;

	private final int errorCode;
	private final String errorMessage;

	public AMapLocException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
