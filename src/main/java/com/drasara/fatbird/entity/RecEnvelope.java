/*
 * Carries one recorded sample point: its record and data dates, minute, sequence number, PCM
 * value, log value and an average. No field has @Expose, and the class has no logic.
 */
package com.drasara.fatbird.entity;

public class RecEnvelope {

	/**
	 * The id is boxed, so it stays null until set, while the numeric fields default to 0 or 0.0f.
	 */
	private Integer id;
	private String recordDate;
	private String dataDate;
	private int minute;
	private int sqeNum;
	private float pcmValue;
	private float pcmLog;
	private float _Avg;
	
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
	public String getDataDate() {
		return dataDate;
	}
	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public int getSqeNum() {
		return sqeNum;
	}
	public void setSqeNum(int sqeNum) {
		this.sqeNum = sqeNum;
	}
	public float getPcmValue() {
		return pcmValue;
	}
	public void setPcmValue(float pcmValue) {
		this.pcmValue = pcmValue;
	}
	public float getPcmLog() {
		return pcmLog;
	}
	public void setPcmLog(float pcmLog) {
		this.pcmLog = pcmLog;
	}
	public float get_Avg() {
		return _Avg;
	}
	public void set_Avg(float _Avg) {
		this._Avg = _Avg;
	}

}
