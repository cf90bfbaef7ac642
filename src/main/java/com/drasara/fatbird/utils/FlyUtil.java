/*
 * Small device helpers: a language index mapped to a Locale, an identifier string derived from
 * telephony values and the Android ID, bytes 4 to 7 of a record turned into a date and time
 * relative to now, and a time of day turned into minutes.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FlyUtil {
	public static Locale getLanguageLocale(Context context, int lgindex) {
		Locale mlocale = context.getResources().getConfiguration().locale;
		// Index 0, or any index not listed, keeps the system locale.
		switch (lgindex) {
		case 0:
			mlocale = context.getResources().getConfiguration().locale;
			break;
		case 1:
			mlocale = Locale.CHINA;
			break;
		case 2:
			mlocale = Locale.ENGLISH;
			break;
		case 3:
			mlocale =new Locale("de", "DE");
			break;
		case 4:
			mlocale =new Locale("pl", "PL");
			break;
		}
		return mlocale;

	}

	public static String getUniqueID(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId, deviceId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		// Concatenating with "" turns any null value into the text "null" before it is hashed.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		deviceId = deviceUuid.toString();
		return deviceId;
	}

	public static Date convertDateByByte(byte[] data) {
		Calendar c = Calendar.getInstance();
		Date mdate = null;
		try {
			int day = Integer.parseInt(ByteDataConvertUtil.to16String(data, 4, 1));
			// 若天数小于当前的日 则是上个月出现的事件
			if (c.get(Calendar.DATE) < day) {
				c.add(Calendar.MONTH, -1);
			}
			c.set(Calendar.DATE, day);
			int hour = Integer.parseInt(ByteDataConvertUtil.to16String(data, 5, 1));
			int minute = Integer.parseInt(ByteDataConvertUtil.to16String(data, 6, 1));
			int second = Integer.parseInt(ByteDataConvertUtil.to16String(data, 7, 1));
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, second);
		} catch (Exception e) {
			// A byte that does not parse gives null instead of a partly set date.
			return mdate;
		}
		mdate = c.getTime();
		return mdate;
	}

	public static int getMinuteByDate(Date mdate) {
		Calendar c = Calendar.getInstance();
		c.setTime(mdate);
		// For example, 13:45 gives 45 + 13*60 = 825.
		return c.get(Calendar.MINUTE) + c.get(Calendar.HOUR_OF_DAY) * 60;
	}
}
