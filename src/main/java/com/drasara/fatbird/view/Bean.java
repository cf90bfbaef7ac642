/*
 * Mutable holder of a Calendar plus three int values (stopumber, sph and level); it has no
 * constructor arguments, so every field starts as null or 0 until its setter is called.
 */
package com.drasara.fatbird.view;

import java.util.Calendar;

public class Bean {
	
	private Calendar calendar;
	private int stopumber;
	private int sph;
	private int level;
	
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	public int getSph() {
		return sph;
	}
	public void setSph(int sph) {
		this.sph = sph;
	}
	public int getStopumber() {
		return stopumber;
	}
	public void setStopumber(int stopumber) {
		this.stopumber = stopumber;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	
}
