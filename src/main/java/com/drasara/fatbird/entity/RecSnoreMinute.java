/*
 * Summarizes one minute of snore recording: record and data dates, minute, snore count, average
 * sound, file path, user id and two flag fields. With Gson set to skip fields that lack @Expose,
 * id, fileflag and flag stay out of JSON.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

public class RecSnoreMinute {

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getDatadate() {
		return datadate;
	}

	public void setDatadate(String datadate) {
		this.datadate = datadate;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSnoreCount() {
		return snoreCount;
	}

	public void setSnoreCount(int snoreCount) {
		this.snoreCount = snoreCount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSoundAvg() {
		return soundAvg;
	}

	public void setSoundAvg(int soundAvg) {
		this.soundAvg = soundAvg;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	private Integer id;
	@Expose
	private String recordDate;
	@Expose
	private String datadate;
	@Expose
	private int minute;
	@Expose
	private int snoreCount;
	@Expose
	private int soundAvg;
	@Expose
	private String filePath;
	/**
	 * fileflag and flag are distinct fields, each with its own accessors, and neither is exposed
	 * to Gson.
	 */
	private int fileflag;
	@Expose
	private int userid;
	private int flag;

	public RecSnoreMinute() {
	}

	/**
	 * Sets only minute. The dates and filePath stay null, id stays null, and the other counts
	 * start at 0.
	 */
	public RecSnoreMinute(int minute) {

		this.minute = minute;

	}

	public int getFileflag() {
		return fileflag;
	}

	public void setFileflag(int fileflag) {
		this.fileflag = fileflag;
	}

}
