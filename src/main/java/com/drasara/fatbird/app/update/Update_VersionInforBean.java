/*
 * Plain holder with getters and setters; it parses and compares nothing itself, so isUpdate holds
 * whatever the caller set.
 */
package com.drasara.fatbird.app.update;

/**
 * Version information read from the update XML: the apk name, its download address, its
 * versionCode, and whether it is newer than the installed app.
 */
public class Update_VersionInforBean {

	private String versionName;

	private String updatePath;

	private int versionCode;

	/**
	 * false by default, which means no update until a caller sets it.
	 */
	private boolean isUpdate;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdatePath() {
		return updatePath;
	}

	public void setUpdatePath(String updatePath) {
		this.updatePath = updatePath;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
