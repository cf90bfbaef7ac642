/*
 * Stores and reads one row per recorded minute of snoring in the snore_minute table, keyed by the
 * text column record_date. Each query is built by joining the caller's date string into SQL and is
 * run through the inherited rawQuery, selectAll and selectObject helpers. Date filters compare
 * record_date as text, so month arguments in yyyy-MM form get -01 and -31 appended as day bounds.
 * Per-day and per-hour figures come from summing anit_count and failure_count, with the hour taken
 * as minute/60.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;

import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.SnoreMinuteNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * snore_minute_表管理
 * 
 */
public class SnoreMinuteDB extends DatabaseHelper 
{
	
	public static final String TABLE_NAME = "snore_minute";
	/**
	 * Adds gsensor_sum, the one column that create_sql has and create_sql1 lacks, so a table built
	 * from create_sql1 can be read by getRecordDateData.
	 */
	static final String ALTER_TABLE = "ALTER TABLE snore_minute ADD COLUMN 'gsensor_sum' integer";
	/**
	 *  create     table  snore_minute (
		　　  				id  INTEGER PRIMARY KEY AUTOINCREMENT, --id
		  					userid      integer, --用户id
		  					minute      integer, --每分钟计数
		  					gsensor_max integer, --最大转动
		  					anit_count  integer, --打鼾次数
		  					posture     integer, --当前体位
		  					sleep_mode  float, --梦语次数除以60取平均
		  					vox_avg     integer, --声音强度
		  					datadate    date, --日期
		  					failure_count integer,--辅助呼吸阻塞
		  					up_flag     integer, --是否上传
		  					add_date    date default (datetime('now', 'localtime')), --日期
		  					record_date text)
	 */
	public static final String create_sql = "create     table  "+TABLE_NAME
		+" (id  INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "userid integer,"
		+ "minute  integer,"
		+ "gsensor_max integer,"
		+ "gsensor_sum integer," 
		+ "anit_count  integer," 
		+ "posture     integer,"
		+ "sleep_mode  float," 
		+ "vox_avg integer," 
		+ "datadate date," 
		+ "failure_count integer,"
		+ "up_flag  integer," 
		+ "add_date date default (datetime('now', 'localtime'))," 
		+ "record_date  text);";
	
	
	/***
	 *   SQLite 不支持使用一条语句增加多列
             首先，每次只能增加一列。
               其次，新列不能是主键。
　             第三，如果新列有非空(NOT NULL)约束，那么必须指定一个非空的缺省值。
　             第四，如果新列有外键约束，那么它们必须为空(NULL)。
	 */
	public static final String create_sql1 = "create        table  "+TABLE_NAME
	+" (id  INTEGER PRIMARY KEY AUTOINCREMENT,"
	+ "userid integer,"
	+ "minute  integer,"
	+ "gsensor_max integer,"
	+ "anit_count  integer," 
	+ "posture     integer,"
	+ "sleep_mode integer,"
	+ "vox_avg integer," 
	+ "datadate date," 
	+ "failure_count integer,"
	+ "up_flag  integer," 
	+ "add_date date default (datetime('now', 'localtime'))," 
	+ "record_date  text);";
	
	/**
	 * Calls the inherited getDatabase during construction, before any query method on this
	 * instance runs.
	 */
	public SnoreMinuteDB(Context c) {
		super(c);
		getDatabase();
	}
	
    public void deleteLastMinute() {
        // The subquery picks the largest id, which under AUTOINCREMENT is the latest inserted row;
        // on an empty table it yields NULL, the WHERE matches nothing and no row is removed.
        String sql = "DELETE FROM "+TABLE_NAME+" WHERE id="
                +"(SELECT id FROM "+TABLE_NAME+"  ORDER BY id DESC LIMIT 1"
                +")";
        excutSql(sql);
    }

    // 获取某天平均声音
    public int getAvgVox(String date) {
        int avg = 0;
        // An avg() without GROUP BY always returns exactly one row, so moveToFirst finds a row
        // even when the date has no minutes.
        String sql = "select avg(vox_avg) from "+TABLE_NAME+" WHERE  record_date='" + date + "' ";
        Cursor cur = null;
        cur = rawQuery(sql, null);
        cur.moveToFirst();
        avg = cur.getInt(0);
        cur.close();
        return avg;
    }

    /**
     * @param datestr 日期字符串
     * @return 获取开始结束时间分钟数
     */

    public int[] getLastSleepTime(String datestr) {
        int startminute = 0;
        int endminute = 0;
        int sleeplong = 0;
        // Start and end are the minute values of the earliest and latest rows by datadate; the two
        // queries differ only in sort direction.
        String sql = "select minute from "+TABLE_NAME+" WHERE  record_date='" + datestr + "' order by datadate ASC LIMIT 1 ";
        // 开始时间
        Cursor cur = null;
        cur = rawQuery(sql, null);
        cur.moveToFirst();
        startminute = cur.getInt(0);
        String sql2 = "select minute from "+TABLE_NAME+" WHERE  record_date='" + datestr + "' order by datadate DESC LIMIT 1 ";
        Cursor cur2 = rawQuery(sql2, null);
        cur2.moveToFirst();
        endminute = cur2.getInt(0);
        // 结束时间
        cur2.close();

        cur.close();
        // An end below the start means the recording crossed midnight, so 1440 minutes are added:
        // a start of 1380 and an end of 120 give 1440 - 1380 + 120 = 180.
        if (endminute < startminute) {
            sleeplong = 1440 - startminute + endminute;
        } else {
            sleeplong = endminute - startminute;
        }
        return new int[]{startminute, endminute, sleeplong};

    }

    /**
     * @return 获取最后记录数据的日期
     */

    public String getLastRecordDate() {
        String recortime = null;
        // Text order of record_date decides which date is last; an empty table leaves the result
        // null.
        String sql = "select record_date from "+TABLE_NAME+"  order by record_date DESC  LIMIT 1 ";
        Cursor cur = null;
        cur = rawQuery(sql, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            recortime = cur.getString(0);
            cur.close();
        }

        return recortime;
    }

    // 获取所有记录日期
    public List<String> getAllRecordDate() {
        // GROUP BY returns each date once, newest first. If rawQuery throws, the result is null.
        // If reading fails later, it holds the dates read so far.
        String sql = "select record_date FROM "+TABLE_NAME+" GROUP BY record_date ORDER BY record_date DESC ";
        Cursor cursor = null;
        List<String> listdate = null;
        try {
            cursor = rawQuery(sql, null);
            listdate = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listdate.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listdate;
    }
    
    
    /**
	 * 获取月之前的最近一次记录所在月中有记录的日期
	 * @param date
	 * @return 有记录的日期
	 */
	public List<String> getMonthRecordDateatelybefore(String date)
	{
		// 获取指定月之前最近记录时间
		String sqlstartdate = "select record_date FROM "+TABLE_NAME+" WHERE record_date<='" + date + "-31' "
				+ "ORDER BY record_date DESC LIMIT 1";
		// Stays null when no record lies on or before the end of the given month.
		List<String> cursor=null;
		Cursor cur1=null;
		Cursor cur = null;
		try {
			// The bound date + "-31" admits every day of that month and every earlier date, so the
			// month of the latest such record is used even if the given month itself is empty.
			cur = rawQuery(sqlstartdate, null);
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				String datefak;// 最近记录日期
				datefak = cur.getString(0);
				// 月第一天和最最后天
				date = datefak.substring(0, 7);
				String startdate = date + "-01";
				// Day 31 works as an upper bound for every month because the compare is on text,
				// where -28, -29 and -30 all sort below -31.
				String enddate = date + "-31";
				cur1 = rawQuery("select record_date FROM "+TABLE_NAME+" WHERE record_date<='"
						+ enddate + "'  and record_date>='" + startdate
						+ "'  GROUP BY record_date ORDER BY record_date DESC ", null);
				
				cursor=new ArrayList<String>();
				cur1.moveToFirst();
				while (!cur1.isAfterLast())
				{// 本月有数据的天
					cursor.add(cur1.getString(0));
					cur1.moveToNext();
				}
				cur1.close();
				cur1=null;
				cur.close();
			}
		
		} catch (Exception e) {
			if(cur1!=null)cur1.close();
			if(cur!=null)cur.close();
		}

		return cursor;
	}
    
    
    /**
	 * 获取月之后的最近一次记录所在月中有记录的日期
	 * @param date
	 * @return 有记录的日期
	 */
	public List<String> getMonthRecordDateatelyafter(String date)
	{
		// 获取指定月之后最近记录时间
		String sqlstartdate = "select record_date FROM "+TABLE_NAME+" WHERE record_date>'" + date + "' "
				+ "ORDER BY record_date ASC LIMIT 1";
		List<String> cursor=null;
		Cursor cur1=null;
		Cursor cur = null;
		try {
			// Unlike the method above, date is compared as given with no day suffix, and the
			// earliest record_date strictly greater than it sets the month to list. The result is
			// null when no such record exists.
			cur = rawQuery(sqlstartdate, null);
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				String datefak;// 最近记录日期
				datefak = cur.getString(0);
				// 月第一天和最最后天
				date = datefak.substring(0, 7);
				String startdate = date + "-01";
				String enddate = date + "-31";
				cur1 = rawQuery("select record_date FROM "+TABLE_NAME+" WHERE record_date<='"
						+ enddate + "'  and record_date>='" + startdate
						+ "'  GROUP BY record_date ORDER BY record_date DESC ", null);
				
				cursor=new ArrayList<String>();
				cur1.moveToFirst();
				while (!cur1.isAfterLast())
				{// 本月有数据的天
					cursor.add(cur1.getString(0));
					cur1.moveToNext();
				}
				cur1.close();
				cur1=null;
				cur.close();
			}
		
		} catch (Exception e) {
			if(cur1!=null)cur1.close();
			if(cur!=null)cur.close();
		}

		return cursor;
	}
    
    
    // 读取特定月记录
    public List<String> getMonthRecordDate(String month) {

        // Lists each date of the yyyy-MM month once, newest first; the result is null if the query
        // throws.
        String sql = "select record_date FROM "+TABLE_NAME+"   WHERE record_date>= '" + month + "-01' AND record_date<='" + month + "-31' "
                + "GROUP BY record_date  ORDER BY record_date DESC   ";
        List<String> list = null;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);

            list = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    // 用于月显示
    /*
     * 获取某段时间中每天打鼾次数最多的一小时
     * @param datestar 开始时间（不含）
     * @param dateend 结束时间
     * @return 每天按小时求和后取最大值
     */
    public List<SnoreMinute> getRecordLimitDate(String datestar, String dateend) {
        // The inner query sums anit_count and failure_count for each hour of each date in
        // (datestar, dateend]. The outer query keeps, per date, the hour with the largest snore
        // sum. In SQLite, bare columns next to max() come from the row holding the maximum, so
        // failure_count is that hour's sum. Minute is one minute of that hour. If a date's hourly
        // sums are 5, 12 and 3, the row for 12 is returned.
        String sql = "SELECT  max(anit_count)as anit_count ,failure_count, record_date , minute "
                + "FROM(SELECT sum(anit_count) as anit_count ,sum(failure_count) as failure_count , record_date,minute "
                + "FROM "+TABLE_NAME+" WHERE record_date IN( select record_date  "
                + "FROM "+TABLE_NAME+" WHERE record_date>'"
                + datestar + "' and record_date<='" + dateend + "' " + "GROUP BY record_date " + "ORDER BY  record_date ASC) "
                + "GROUP BY record_date,minute/60 " + "ORDER BY  record_date ASC ) "
                + "GROUP BY record_date";
        return selectAll(sql, SnoreMinute.class);
    }


    // 获取某天每小时的打鼾次数
    // @return SnoreMinuteNumber 列表
    public List<SnoreMinuteNumber> getSnoreHourNumber(String day) {
        // Integer division groups minutes 0 to 59 as hour 0, 60 to 119 as hour 1, and so on.
        String sql = "SELECT sum(anit_count), sum(failure_count), minute/60,datadate " +
                " FROM "+TABLE_NAME+" WHERE record_date='" + day + "' " +
                " GROUP BY minute/60 " +
                "ORDER BY datadate";
        List<SnoreMinuteNumber> list = new ArrayList<SnoreMinuteNumber>();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            // 遍历出Cursor中的数据
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int snore = cursor.getInt(0);// 打鼾次数
                int failture = cursor.getInt(1);// 辅助呼吸次数
                int hour = cursor.getInt(2);
                SnoreMinuteNumber sh = new SnoreMinuteNumber();
                sh.setSnore(snore);
                // Assisted successes are the snores that did not fail: 10 snores with 3 failures
                // give 7.
                sh.setSuccse(snore - failture);
                sh.setHour(hour);
                list.add(sh);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    // 获取某天的打鼾总次数
    public int[] getSnoreDayNumber(String day) {
        // The array stays {0, 0} when the query throws. Otherwise index 0 holds the day's snore
        // total and index 1 its failure total.
        int[] som = new int[2];
        int anit_count = 0;// 当天的总打鼾次数
        String sql_anit = "select   sum(anit_count), sum(failure_count) from  " +
        		TABLE_NAME+" WHERE  record_date ='" + day + "'";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql_anit, null);
            if (cursor.moveToFirst()) {
                anit_count = cursor.getInt(0);// 打鼾次数
                som[0] = anit_count;
                som[1] = cursor.getInt(1);// 辅助呼吸次数
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return som;
    }
	
	public List<SnoreMinute> getRecordDateData(String datestr)
	{
		// Selecting gsensor_sum requires that column. On a table built from create_sql1 without
		// ALTER_TABLE applied, the query throws and an empty list is returned.
		String sql = "select anit_count,minute,posture,failure_count,vox_avg,gsensor_max,sleep_mode,gsensor_sum " +
				"from  "+TABLE_NAME+"  WHERE  record_date ='" + datestr +
				"' ORDER BY datadate ";
		Cursor cursor = null;
		List<SnoreMinute> data = new ArrayList<SnoreMinute>();
		try
		{
			cursor = rawQuery(sql, null);
			if (cursor != null&&cursor.getCount()>0)
			{
				cursor.moveToFirst();
				do
				{
					SnoreMinute sh = new SnoreMinute();
					// A failing row is logged and skipped, so reading continues with the next
					// minute.
					try
					{
						sh.setAnitCount(cursor.getInt(cursor.getColumnIndex("anit_count"))); //"打鼾总数
						sh.setMinute(cursor.getInt(cursor.getColumnIndex("minute"))); //第几分钟
						sh.setPosture(cursor.getInt(cursor.getColumnIndex("posture"))); //体位
						sh.setFailureCount(cursor.getInt(cursor.getColumnIndex("failure_count")));//有效打鼾书
						sh.setVoxAvg(cursor.getInt(cursor.getColumnIndex("vox_avg")));//声音强度
						sh.setGsensorMax(cursor.getInt(cursor.getColumnIndex("gsensor_max")));//转身次数
						sh.setSleepMode(cursor.getFloat(cursor.getColumnIndex("sleep_mode")));//梦语次数
						sh.setGsensorSum(cursor.getInt(cursor.getColumnIndex("gsensor_sum")));//满动次数
						data.add(sh);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				while (cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return data;
	}

	public long saveSnoreMinute(SnoreMinute snm) {
		// A null record adds 0 to the total in saveSnoreMinuteList.
		if (snm == null) return 0;
		return insert(TABLE_NAME, snm);
	}

	/**
	 * 存储多条记录
	 * @param list
	 * @return
	 */
	public long saveSnoreMinuteList(List<SnoreMinute> list) {
		long count = 0;
		if (list == null || list.size() == 0) return 0;
		for (SnoreMinute snoreMinute : list) {
			// Totals the insert results item by item; the sum is 0 for a null or empty list.
			count += saveSnoreMinute(snoreMinute);
		}
		return count;
	}

	public SnoreMinute getSnoreMinute() {
		// Queries the whole table with no filter or order.
		String sql="select * from "+TABLE_NAME;
        return selectObject(sql,SnoreMinute.class);
	}
}
