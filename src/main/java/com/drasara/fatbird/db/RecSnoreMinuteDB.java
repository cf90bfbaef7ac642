/*
 * Stores per-minute snore recordings in the rec_snore_minute table through the inherited insert,
 * rawQuery, selectAll and excutSql helpers. Each row holds a record_date text key, a minute index,
 * a snore count, an audio file path and two markers: fileflag, which the audio update methods
 * clear to 0 and which selects paths when it is 1, and flag, which tracks upload. Most read
 * methods return null rather than an empty list when nothing matches, and each one closes its
 * cursors on both the normal and the exception path. Uploading takes two calls: getUploadData
 * fetches pending rows, then updateUploadState marks an id range as sent.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.drasara.fatbird.entity.RecSnoreMinute;

import java.util.ArrayList;
import java.util.List;

public class RecSnoreMinuteDB extends DatabaseHelper{


	public static final String TABLE_NAME="rec_snore_minute";
	/**
	 * adddate fills itself with local time at insert. record_date is text, so the range and
	 * ordering queries below compare it as text and depend on it sorting in date order.
	 */
	static final String create_sql="               CREATE TABLE " + TABLE_NAME + "("
						+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			            + "userid integer,"
                        + "minute int,"
                        + "record_date text,"
                        + "datadate date,"
                        + "snore_count smallint,"
                        + "flag smallint,"
                        + "sound_avg integer,"
                        + "file_path text,"
                        + "fileflag text,"
                        + "adddate date default (datetime('now', 'localtime')));";
	
	
	public RecSnoreMinuteDB(Context context) {
		super(context);
		getDatabase();
	}
	
	
	/**
	 * Returns the row id from insert, or 0 when data is null; the null branch only calls
	 * getDatabase().
	 */
	public long saveSnoreDetail(RecSnoreMinute data)
	{
		long id=0;
		if(data!=null)
			id=insert(TABLE_NAME, data);
		else 
			getDatabase();
		return id;
	}
	
	/**
	 * 获取表的Last Id
	 * @return
	 */
	public long getLastId() {
		return getLastId(TABLE_NAME);
	}
	
	public void deleteOfId(long lastId ){
		deleteOfId(TABLE_NAME,lastId);
	}

    /**
     * Collects file_path for every row whose id is greater than lastId, in cursor order. Returns
     * null, not an empty list, when none match or the query throws.
     */
    public List<String> getPathOfId(long lastId ){
    	List<String> paths=null;
    	Cursor cursor=null;
    	String sql="SELECT file_path FROM "+TABLE_NAME+" WHERE id>"+lastId;
    	try{
    		cursor = rawQuery(sql, null);
    		if (cursor.getCount()>0) {
                paths=new ArrayList<String>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    paths.add(cursor.getString(0));
                }
            }
    		cursor.close();
    	}catch (Exception e) {
    		if(cursor!=null)
    			cursor.close();
		}
    	return paths;
    }

	/**
	 * Clears fileflag on rows whose record_date falls on or before the date day days ago in local
	 * time. For day 7 the bound is date('now','localtime','-7 days'), so a record from exactly
	 * seven days back is included.
	 */
	public void updateAudioOfDay(int day )
	{
		String sql="UPDATE "+TABLE_NAME+" SET fileflag=0 WHERE date(record_date)<=date('now','localtime', '-"
				+ day+" days') ";
		excutSql(sql);
	}
	
	/**
	 * Clears fileflag on every row regardless of date.
	 */
	public void updateAudioAll()
	{
		String sql="UPDATE "+TABLE_NAME+" SET fileflag=0 ";
		excutSql(sql);
	}
	
	
	/**
	 * Uses the same age window as updateAudioOfDay but keeps only rows with fileflag 1. Call this
	 * before that update with the same day: the update sets fileflag to 0, and these rows would
	 * then drop out. Returns null when nothing matches.
	 */
	public List<String> getDeletePathOfDay(int day)
	{
		List<String> paths=null;
		Cursor cursor=null;
		String sql="SELECT file_path FROM "+TABLE_NAME+" WHERE "
				+ " fileflag =1 and date(record_date)<=date('now','localtime', '-"+day+" day')";
		try {
			cursor=rawQuery(sql, null);
			if (cursor.getCount()>0) {
                paths = new ArrayList<String>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    paths.add(cursor.getString(0));
                }
            }
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null)
    			cursor.close();
		}
		return paths;
	}
	
	/**
	 * 获取指定日期所有的打鼾录音详情（包含文件名）
	 * @param date
	 * @return
	 */
	public List<RecSnoreMinute> getDataAllOfday(String date)
	{
		// Exact match on record_date, so date must have the same text form as stored.
		String sql="select * from "+TABLE_NAME+" where record_date=?";
		Cursor cursor=null;
		List<RecSnoreMinute> minutes=null;
		try{
			cursor=rawQuery(sql, new String[] { date });
			minutes=new ArrayList<RecSnoreMinute>();
			RecSnoreMinute minute=null;
			// The loop reads the current row before advancing. With no rows, moveToFirst fails,
			// the column reads throw inside the inner try and are only logged, and moveToNext
			// returns false. The method then returns an empty list rather than null.
			cursor.moveToFirst();
			while(true)
			{
				minute=new RecSnoreMinute();
				// Only fileflag, minute, snore_count and file_path are set here; no other field of
				// RecSnoreMinute is filled.
				try {
					minute.setFileflag(cursor.getInt(cursor
							.getColumnIndex("fileflag")));
					minute.setMinute(cursor.getInt(cursor
							.getColumnIndex("minute")));
					minute.setSnoreCount(cursor.getInt(cursor
							.getColumnIndex("snore_count")));
					minute.setFilePath(cursor.getString(cursor
							.getColumnIndex("file_path")));
					minutes.add(minute);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!cursor.moveToNext())
					break;
			}
			cursor.close();
		}catch (Exception e) {
			if(cursor!=null)
				cursor.close();
		}
		return minutes;
	}
	
	
	/**
	 * 获取指定时间段的数据
	 * @param datestar
	 * @param dateend	
	 * @return
	 */
	public List<RecSnoreMinute> getRecordLimitDate(String datestar,String dateend)
	{
		// The inner query sums snore_count per date and per hour; minute/60 is integer division,
		// so minutes 120 to 179 share bucket 2. The outer query keeps, for each date, the hour
		// with the largest sum, so snore_count in each result is that busiest hour's total. The
		// date window excludes datestar and includes dateend. Both bounds go through
		// sqlEscapeString because they are concatenated into the SQL rather than bound.
		String sql="SELECT  max(snore_count)as snore_count , record_date , minute FROM( "
				+ "SELECT sum(snore_count) as snore_count , record_date,minute FROM "+TABLE_NAME+
				" WHERE record_date IN( select record_date "
				+ " FROM "+TABLE_NAME+ " WHERE record_date>"+DatabaseUtils.sqlEscapeString(datestar)+" and record_date<="
				+DatabaseUtils.sqlEscapeString(dateend)
				+ " GROUP BY record_date ORDER BY  record_date ASC) "
				+ "GROUP BY record_date,minute/60 ORDER BY  record_date ASC ) GROUP BY record_date";
		
		 return selectAll(sql, RecSnoreMinute.class);
	}
	
	
	/**
	 * 获取最后时间
	 * @return
	 */
	public String getRecordDateLast()
	{
		// Latest record_date by text order; null on an empty table.
		String sql1="select record_date FROM "+TABLE_NAME+ " ORDER BY record_date DESC LIMIT 1 ";
		String result=null;
		Cursor cursor=null;
		try {
			 cursor=rawQuery(sql1, null);
			 if(cursor.getCount()>0)
			 {
				 cursor.moveToFirst();
				 result=cursor.getString(0);
			 }
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null)
				cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Finds the earliest record_date on or after date and takes its first seven characters as the
	 * month. Then lists the distinct dates recorded in that month, newest first.
	 */
	public List<String> getMonthRecordDateatelyafter(String date)
	{
		String sql1="select record_date FROM "+TABLE_NAME+ " WHERE record_date>=?"+
				" ORDER BY record_date ASC LIMIT 1";
		String sql="";
		List<String> result=null;
		Cursor cursor=null;
		Cursor cursor1=null;
		try {
			 cursor1=rawQuery(sql1, new String[] { date });
			 // When no record_date is on or after date, the method returns null.
			 if(cursor1.getCount()>0)
			 {
				 cursor1.moveToFirst();
				 String month=cursor1.getString(0).substring(0, 7);
				 String stardate=month+"-01";
				 // Day 31 serves as the upper bound for any month because the comparison is
				 // textual, and a two-digit day never sorts above 31.
				 String enddate=month+"-31";
				 sql="select record_date FROM "+TABLE_NAME+ " WHERE "
				 		+ "record_date<=? "
				 		+ " and record_date>=?  GROUP BY record_date "
						+ "ORDER BY record_date DESC ";
				 cursor=rawQuery(sql, new String[] { enddate, stardate });
				 result=new ArrayList<String>();
				 for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				 {
                     result.add(cursor.getString(0));
				 }
				 
			 }
			cursor.close();
			cursor=null;
			cursor1.close();
		} catch (Exception e) {
			if(cursor!=null)
				cursor.close();
			if(cursor1!=null)
				cursor1.close();
		}
		
		return result;
	}
	
	
	
	/**
	 * date is a month prefix: "-31" is appended, so the lookup takes the latest record_date up to
	 * the end of that month and then lists that month's distinct dates, newest first. If the given
	 * month has no records, the month found is an earlier one. Returns null when nothing is that
	 * early.
	 */
	public List<String> getMonthRecordDateatelybefore(String date)
	{
		String sql1="select record_date FROM "+TABLE_NAME+ " WHERE "
				+ "record_date<=? ORDER BY "
						+ "record_date DESC LIMIT 1";
		String sql="";
		List<String> result=null;
		Cursor cursor=null;
		Cursor cursor1=null;
		try {
			 cursor1=rawQuery(sql1, new String[] { date+"-31" });
			 if(cursor1.getCount()>0)
			 {
				 cursor1.moveToFirst();
				 String month=cursor1.getString(0).substring(0, 7);
				 String stardate=month+"-01";
				 String enddate=month+"-31";
				 // cursor1 is closed and set to null before the second query, so the catch block
				 // does not close it a second time.
				 cursor1.close();
				 cursor1=null;
				 sql="select record_date FROM "+TABLE_NAME+ " WHERE "
				 		+ "record_date<=? "
				 		+ " and record_date>=?  GROUP BY record_date "
						+ "ORDER BY record_date DESC ";
				 cursor=rawQuery(sql, new String[] { enddate, stardate });
				 result=new ArrayList<String>();
				 for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				 {
                     result.add(cursor.getString(0));
				 }
				 
			 }
			cursor.close();
		} catch (Exception e) {
			if(cursor1!=null)
				cursor1.close();
			if(cursor!=null)
				cursor.close();
		}
		
		return result;
	}
	
	
	public List<RecSnoreMinute> getUploadData()
	{
		// Pending rows have flag 0. LIMIT 0,49 returns at most 49 of them, and with no ORDER BY,
		// SQLite chooses the order.
		String sql="SELECT *  FROM "+TABLE_NAME+" WHERE flag=0  limit 0,49 ";
		 return selectAll(sql, RecSnoreMinute.class);
		
	}
	
	
	/**
	 * Sets flag to 1 for every id from startid to endid inclusive, whether or not those rows were
	 * in the fetched batch.
	 */
	public void updateUploadState(int startid,int endid)
	{
		String sql="UPDATE   "+TABLE_NAME+" SET flag=1 WHERE id>="+startid+" AND id<="+endid;
		excutSql(sql);
	}


	/**
	 * Returns up to ten paths for one date, highest snore_count first, limited to rows with at
	 * least one snore and fileflag '1'. Returns null when none match.
	 */
	public List<String> getSphMaxUploadPaths(String date) {
		String sql="SELECT file_path FROM "+TABLE_NAME+" WHERE record_date=? and snore_count>0 " +
				"AND fileflag='1' ORDER BY snore_count DESC LIMIT 0,10";
		Cursor cursor = null;
		List<String> result = null;
		try {
			cursor = rawQuery(sql, new String[] { date });
			if (cursor.getCount() > 0) {
				result = new ArrayList<String>();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					result.add(cursor.getString(0));
				}

			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null)
				cursor.close();

		}
		return result;
	}
	
	/**
	 * 根据day获取当前day之后的day集合
	 * @param day
	 * @return
	 */
	public List<String> getLastOfDate(String day) {
	// Holds the distinct record_date values strictly after day, one entry per date through GROUP
	// BY; null when there are none.
	List<String> result = null;
	Cursor cursor = null;
	
	String sql="SELECT record_date FROM "+TABLE_NAME+" WHERE record_date>? GROUP BY record_date";
	 
		try {
			cursor = rawQuery(sql, new String[] { day });
            if (cursor.getCount()>0) {
                result = new ArrayList<String>();
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    result.add(cursor.getString(0));
                }

            }
            cursor.close();
        } catch (Exception e) {
			if (cursor!=null) {
				cursor.close();
			}
		}
        return result;
	}
}
