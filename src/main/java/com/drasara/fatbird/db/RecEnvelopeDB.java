/*
 * Stores audio envelope values in rec_envelope, keyed by recording date and minute. Values are
 * saved one row at a time, read back one minute of one recording date at a time, and pruned by
 * age. getLastId and deleteOfId let a caller remove rows added after a recorded id.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;

import com.drasara.fatbird.entity.RecEnvelope;

import java.util.ArrayList;
import java.util.List;

/**
 * rec_envelope
 */
public class RecEnvelopeDB extends DatabaseHelper {

	public static String TABLE_NAME = "rec_envelope";

	static final String create_sql = "create table " + TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,  data_date  datetime, minute  text,   sqe_num text,  record_date text,  pcm_value float,  pcm_log float);";

	/**
	 * Matches DatabaseHelper.delete(String, String[], String[]), whose values array must list the
	 * record date and then the minute.
	 */
	static public String[] deleteMinuteparas = { "record_date", "minute" };
	
	private Context context;
	
	public RecEnvelopeDB(Context context) {
		super(context);
		this.getDatabase();
		this.context=context;
	}


	
	public void deleteOfId(long id) {
		deleteOfId(TABLE_NAME, id);
	}

	public long getLastId() {
		return getLastId(TABLE_NAME);
	}

	/**
	 * With data = 7, this deletes rows whose record_date falls on or before the local date 7 days
	 * ago.
	 */
	public void deleteOfDay(int data) {
		String sql = "\tdelete  FROM rec_envelope"
				+ " WHERE date(record_date)<=date('now','localtime', '-" + data
				+ " day')";
		excutSql(sql);

	}

	/**
	 * 返回包络的每分钟的集合。
	 * 
	 * @param datetime
	 * @param minute
	 * @return
	 */
	public List<RecEnvelope> getRecEnvelope(String datetime, int minute) {

		// record_date is bound as an argument, while minute is an int joined directly into the
		// SQL.
		String sql = "SELECT minute,pcm_value,pcm_log FROM " + TABLE_NAME
				+ " WHERE  record_date=? AND minute= "
				+ minute;
		Cursor cursor = null;
		List<RecEnvelope> results = null;
		try {
			// An empty result gives an empty list, because the first read fails inside the inner
			// catch; null is returned only if the query itself fails.
			cursor = this.rawQuery(sql, new String[] { datetime });

			results = new ArrayList<RecEnvelope>(cursor.getCount());
			RecEnvelope re;
			cursor.moveToFirst();
			do {
				re = new RecEnvelope();
				try {
					re.setPcmLog(cursor.getFloat(cursor
							.getColumnIndex("pcm_log")));
					re.setPcmValue(cursor.getFloat(cursor
							.getColumnIndex("pcm_value")));
					re.setMinute(cursor.getInt(cursor
							.getColumnIndex("minute")));
					results.add(re);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext() == true);
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;

	}

	public long saveRecEnvelope(RecEnvelope re) {
		// Returns the new row id, or -1 on failure.
		return super.insertNoId(TABLE_NAME, re);

	}
}
