/*
 * Holds a Calendar, two ints and a list of calendarBean entries behind plain getters and setters,
 * with no checks or derived values. The setters keep the references they are given.
 */
package com.drasara.fatbird.view;

import java.util.Calendar;
import java.util.List;

public class calendarmonthbean {

	private int oneday;
	private int sumday;
	private List<calendarBean> cb;
	private Calendar calendar;

	public int getOneday() {
		return oneday;
	}

	public void setOneday(int oneday) {
		this.oneday = oneday;
	}

	public int getSumday() {
		return sumday;
	}

	public void setSumday(int sumday) {
		this.sumday = sumday;
	}

	public List<calendarBean> getCb() {
		return cb;
	}

	public void setCb(List<calendarBean> cb) {
		this.cb = cb;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
}
