/*
 * Holds one minute of a user's recorded data as a plain bean. It has integer readings and
 * counters, a float sleep mode, an add date and two date strings, each read and written through a
 * getter and setter pair. It is Serializable, and clone returns a shallow copy made by
 * Object.clone.
 */
package com.drasara.fatbird.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * 1分钟的数据
 *
 */
public class SnoreMinute implements Serializable, Cloneable {
	
	/**
	 * Every int defaults to 0 until it is set, so a fresh instance cannot tell an unset reading
	 * from a real zero.
	 */
	private int  id, userid,minute,gsensorMax,
	anitCount,posture,gsensorSum,voxAvg,
	upFlag,failureCount;
	
	
	/**
	 * Kept as a float, unlike the other readings, so fractional values are not rounded away.
	 */
	private float sleepMode;
	
	/**
	 * Date is mutable, and a clone points at the same Date object. A change made through one copy
	 * is therefore seen by both.
	 */
	private Date addDate;
	
	/**
	 * Dates kept as text; this class does not check or enforce any format on them.
	 */
	private String recordDate, datadate;

	
	@Override
    public SnoreMinute clone() {
		SnoreMinute o = null;
		try {
            // Object.clone copies every field value as it stands. Because the class implements
            // Cloneable, the exception is not thrown here, so the null result in the catch path is
            // not reached in practice.
            o = (SnoreMinute)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
	
	

	public int getGsensorSum() {
		return gsensorSum;
	}



	public void setGsensorSum(int gsensorSum) {
		this.gsensorSum = gsensorSum;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public int getUserid() {
		return userid;
	}



	public void setUserid(int userid) {
		this.userid = userid;
	}



	public int getMinute() {
		return minute;
	}



	public void setMinute(int minute) {
		this.minute = minute;
	}



	public int getGsensorMax() {
		return gsensorMax;
	}



	public void setGsensorMax(int gsensorMax) {
		this.gsensorMax = gsensorMax;
	}



	public int getAnitCount() {
		return anitCount;
	}



	public void setAnitCount(int anitCount) {
		this.anitCount = anitCount;
	}



	public int getPosture() {
		return posture;
	}



	public void setPosture(int posture) {
		this.posture = posture;
	}



	public float getSleepMode() {
		return sleepMode;
	}



	public void setSleepMode(float sleepMode) {
		this.sleepMode = sleepMode;
	}



	public int getVoxAvg() {
		return voxAvg;
	}



	public void setVoxAvg(int voxAvg) {
		this.voxAvg = voxAvg;
	}



	public int getUpFlag() {
		return upFlag;
	}



	public void setUpFlag(int upFlag) {
		this.upFlag = upFlag;
	}



	public Date getAddDate() {
		return addDate;
	}



	public void setAddDate(Date addDate) {
		this.addDate = addDate;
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



	public int getFailureCount() {
		return failureCount;
	}



	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}





}
