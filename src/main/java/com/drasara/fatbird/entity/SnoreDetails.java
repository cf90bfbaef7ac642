/*
 * Holds one snore detail record from a device. It carries device and product ids, data and record
 * dates, minute, snore and stop level, eng, peak, ratio, client type, gsensor, posture, source,
 * the command string, sound and three device state values. When Gson is set to skip fields that
 * lack @Expose, only id, adddate and upflag are left out; JSON carries every other field.
 */
package com.drasara.fatbird.entity;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class SnoreDetails {
	/**
	 * id is a primitive int, so unlike the Integer ids of RecSnore and RecSnoreMinute it is 0,
	 * never null, before setId runs.
	 */
	private int id;
	@Expose
	private String deviceid;
	@Expose
	private String datadate;
	@Expose
	private int snore;
	@Expose
	private int stopLevel;
	@Expose
	private int eng;
	@Expose
	private int peak;
	@Expose
	private int ratio;
	@Expose
	private int clientype;
	@Expose
	private int gsensor;
	@Expose
	private int posture;
	@Expose
	private int source;
	/**
	 * cmdstr is kept as a String and is not parsed here.
	 */
	@Expose
	private String cmdstr;
	@Expose
	private int proid;
	
	/**
	 * adddate and upflag are not exposed. adddate is a Date held by reference, so changing the
	 * Date passed to setAdddate also changes this record.
	 */
	private Date adddate;
	private int upflag;
	@Expose
	private String recordDate;
	@Expose
	private int minute;
	@Expose
	private int userid;
	@Expose
	private int sound;
	
	/**
	 * deviceSet, delayState and anitsnoreSta are plain ints with no range checks, so any value is
	 * stored as given.
	 */
	@Expose
	private int deviceSet;
	
	@Expose
	private int delayState;
	
	@Expose
	private int anitsnoreSta;
	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getDatadate() {
		return datadate;
	}

	public void setDatadate(String datadate) {
		this.datadate = datadate;
	}

	public int getSnore() {
		return snore;
	}

	public void setSnore(int snore) {
		this.snore = snore;
	}

	public int getStopLevel() {
		return stopLevel;
	}

	public void setStopLevel(int stopLevel) {
		this.stopLevel = stopLevel;
	}

	public int getUpflag() {
		return upflag;
	}

	public void setUpflag(int upflag) {
		this.upflag = upflag;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public int getEng() {
		return eng;
	}

	public void setEng(int eng) {
		this.eng = eng;
	}

	public int getPeak() {
		return peak;
	}

	public void setPeak(int peak) {
		this.peak = peak;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getClientype() {
		return clientype;
	}

	public void setClientype(int clientype) {
		this.clientype = clientype;
	}

	public int getGsensor() {
		return gsensor;
	}

	public void setGsensor(int gsensor) {
		this.gsensor = gsensor;
	}

	public int getPosture() {
		return posture;
	}

	public void setPosture(int posture) {
		this.posture = posture;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getCmdstr() {
		return cmdstr;
	}

	public void setCmdstr(String cmdstr) {
		this.cmdstr = cmdstr;
	}

	public int getProid() {
		return proid;
	}

	public void setProid(int proid) {
		this.proid = proid;
	}
	public Date getAdddate() {
		return adddate;
	}

	public void setAdddate(Date adddate) {
		this.adddate = adddate;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getDeviceSet() {
		return deviceSet;
	}

	public void setDeviceSet(int deviceSet) {
		this.deviceSet = deviceSet;
	}

	public int getDelayState() {
		return delayState;
	}

	public void setDelayState(int delayState) {
		this.delayState = delayState;
	}

	public int getAnitsnoreSta() {
		return anitsnoreSta;
	}

	public void setAnitsnoreSta(int anitsnoreSta) {
		this.anitsnoreSta = anitsnoreSta;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


}
