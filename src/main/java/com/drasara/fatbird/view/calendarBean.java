/*
 * Plain holder with one getter/setter pair per field and no checks; the calendar stays null until
 * setCalendar is called.
 */
package com.drasara.fatbird.view;

import java.util.Calendar;

/**
 * One day cell of MyCalendar: the day's calendar and whether it is marked.
 */
public class calendarBean {

	private boolean select;
	private Calendar calendar;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
}
