/*
 * Holds one snore reading with its minute, packSize, snoreDate, hz, peak, ratio, issnore, flag,
 * userid and sound values. When Gson skips fields that lack @Expose, id, flag and sound are left
 * out of JSON and keep their defaults when parsing.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

public class RecSnore {

	/**
	 * Only id is boxed and can be null; every int field starts at 0.
	 */
	private Integer id;
	@Expose
	private int minute;
	@Expose
	private int packSize;
	@Expose
	private String snoreDate;
	@Expose
	private int hz;
	@Expose
	private int peak;
	@Expose
	private int ratio;
	/**
	 * flag and issnore are separate fields, and only issnore is exposed to Gson.
	 */
	private int flag;
	@Expose
	private int issnore;
	@Expose
	private int userid;
	private int sound;
	
	public int getRatio() {
		return ratio;
	}
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	public int getIssnore() {
		return issnore;
	}
	public void setIssnore(int issnore) {
		this.issnore = issnore;
	}
	public String getSnoreDate() {
		return snoreDate;
	}
	public void setSnoreDate(String snoreDate) {
		this.snoreDate = snoreDate;
	}
	public int getHz() {
		return hz;
	}
	public void setHz(int hz) {
		this.hz = hz;
	}
	public int getPeak() {
		return peak;
	}
	public void setPeak(int peak) {
		this.peak = peak;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getSound() {
		return sound;
	}
	public void setSound(int sound) {
		this.sound = sound;
	}
	public int getPackSize() {
		return packSize;
	}
	public void setPackSize(int packSize) {
		this.packSize = packSize;
	}

	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}

	
	
}
