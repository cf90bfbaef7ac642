/*
 * Formats and parses the date and time strings used for records, file names and durations. Each
 * call builds a new SimpleDateFormat, since that class is not thread-safe. Locale.CHINA fixes the
 * digits and separators regardless of the device language.
 */
package com.drasara.fatbird.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The current time is read through System.currentTimeMillis(), the clock a test can drive, so the
 * recorder's segment names and minutes follow it.
 */
public class DateUtil {

	/**
	 * e.g. "2015-06-01 23:05:09", the form SQLite's date() reads.
	 */
	public static String toDateYYYYMMDDhhmmss(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/**
	 * e.g. "2015-06-01"
	 */
	public static String toDateYYYYMMDD(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * date moved by day days; a negative count goes back.
	 */
	public static Date dateAddDay(Date date, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar rolls months and years over, so adding -1 to the first of a month gives the
		// last day of the previous month.
		c.add(Calendar.DATE, day);
		return c.getTime();
	}

	/**
	 * Minutes since midnight, e.g. 01:30 gives 90.
	 */
	public static int getCurrentMinutes() {
		// Calendar.getInstance() uses the default time zone, so the minutes follow the device's
		// local clock.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * Current time as "yyyyMMddHHmmss", safe for file names.
	 */
	public static String getCurrentDateymdhms() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * Current time as "yyyyMMddHHmmss", used in recording file names.
	 */
	public static String getDatatime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Seconds from start to end, both "HH:mm:ss"; 0 when either cannot be read.
	 */
	public static long getCount(String start, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		try {
			// Both times parse onto the same day, so 22:10:00 to 22:40:30 gives 1830, and an end
			// past midnight gives a negative count.
			return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * time ("HH:mm:ss") plus seconds, as "HH:mm"; time itself when it cannot be read.
	 */
	public static String getAddHMTime(long seconds, String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		try {
			// Only hours and minutes are printed, and the clock wraps at midnight: "23:59:00" plus
			// 120 gives "00:01", and "22:10:00" plus 90 gives "22:11".
			Date date = new Date(sdf.parse(time).getTime() + seconds * 1000);
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
	}
}
