/*
 * Holds one hour's summary (the hour point, the success count and the snore count) as a plain bean
 * with a getter and setter for each.
 */
package com.drasara.fatbird.entity;

/**
 * 每小时的中数据
 *
 */
public class SnoreMinuteNumber {
	
	private int hour,succse,snore; //小时点,成功次数,打鼾数

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getSuccse() {
		return succse;
	}

	public void setSuccse(int succse) {
		this.succse = succse;
	}

	public int getSnore() {
		return snore;
	}

	public void setSnore(int snore) {
		this.snore = snore;
	}
	
	

}
