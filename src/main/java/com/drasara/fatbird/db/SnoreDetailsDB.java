/*
 * Persists snore-device readings in snore_details, with record_date, minute, stop_level, sensor
 * values and an upflag upload marker, through DatabaseHelper's insert, rawQuery, selectAll and
 * excutSql plus its db handle. getSnoreMinuteList folds rows after a given id into per-minute
 * SnoreMinute summaries, and getLastMinuteId maps an id back to the first id of its minute.
 * Uploads fetch pending rows with getNoUpdateData and then mark an id range with
 * updateUploadState. The remaining methods answer neighbouring-date, latest-value and per-day
 * count lookups.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;

import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.SnoreMinute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnoreDetailsDB extends DatabaseHelper {
	
	public static final String TABLE_NAME="snore_details";
	static final String create_sql="               CREATE TABLE " + TABLE_NAME + "(" 
	 	 + "id INTEGER PRIMARY KEY AUTOINCREMENT,"  
	 	 + "userid text,"  
	 	 + "record_date text,"  
	 	 + "minute integer," 
	 	 + "datadate date," 
	 	 + "snore integer,"  
	 	 + "stop_level integer,"  
	 	 + "upflag integer," 
	 	 + "deviceid integer,"	//号码
	 	 + "eng integer,"
	 	 + "peak integer,"		//峰值
	 	 + "clientype integer,"		//设备类型
	 	 + "ratio integer,"		//档位
         + "gsensor integer,"      //晃动频率
         + "posture intger," //体位
		 + "source intger," //是否安卓上传 android 1  base 0
        + "cmdstr intger," //设备 命令号
		 + "device_set intger," //警报 设置值
		 + "delay_state intger," //延时开关
		 + "anitsnore_sta intger," //防打鼾 状态
		 + "proid intger," //方案id
         + "adddate date default (datetime('now', 'localtime')),"
         + "sound intger);"; //声音强度
	
	/**
	 * Each ALTER adds one column with default 0, so rows already present read 0. SQLite rejects
	 * the statement if the column already exists.
	 */
	static final String update_sqleng="ALTER TABLE `snore_details` ADD COLUMN `eng`  text DEFAULT 0";
	static final String update_sqlpeak="ALTER TABLE `snore_details` ADD COLUMN peak int  DEFAULT 0 ";
	static final String update_sqlratio="ALTER TABLE `snore_details` ADD COLUMN ratio int  DEFAULT 0 ";
	static final String update_sqlsource="ALTER TABLE `snore_details` ADD COLUMN source int  DEFAULT 0 ";
	
	
	public SnoreDetailsDB(Context context) {
		super(context);
		getDatabase();
	}
	
	
	/**
	 * Calls getDatabase() before inserting; returns 0 for null data, otherwise insert's result.
	 */
	public long saveSnoreDatetail(SnoreDetails data)
	{
		long id = 0;
		getDatabase();
		if(data!=null)
			id=insert(TABLE_NAME, data);

		return id;
	}
	
	/**
	 * 表是否存在相同的cmdstr
	 * @param cmdstr
	 * @return
	 */
	@Override
	public boolean queryExist( String cmdstr) {
	    // Returns true when any row already carries cmdstr. Returns false both when none does and
	    // when the query throws.
	    String sql= "SELECT id FROM "+ TABLE_NAME+ " WHERE cmdstr=?";
	    boolean exist = false;
	    Cursor cursor = null;
	    try {
	        cursor = rawQuery(sql, new String[] { cmdstr });
	        exist = cursor.getCount() > 0;
	        cursor.close();
	    } catch (Exception e) {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	    return exist;
	}
	
	/**
	 * 根据分钟和时间分组
	 * @param lastId
	 * @return
	 */
	public synchronized List<SnoreMinute> getSnoreMinuteList(int lastId){
		// Groups rows with id above lastId by record_date and minute, skipping stop_level -1 and
		// 100. failureCount adds 9 for each row whose stop_level is a positive multiple of 9, so
		// three rows at 9 give 27. anit_count counts rows with stop_level above 0. posture is the
		// average only when it is a whole number: 2 and 2 give 2, while 2 and 3 give 2.5 and
		// become 7. voxAvg is the average sound cast to an integer.
		String sql = "select"					
				+ " sum(CASE WHEN stop_level%9==0 and stop_level>0 THEN 9 else 0 end ) AS failureCount"
				+ " ,datadate,date(record_date) as record_date,"
				+ "sum(case when Stop_level>0  then 1 else 0 end) as anit_count,"
				+ " minute,max(gsensor) as gsensor_max,sum(gsensor) as gsensor_sum,"
				+ " case when Avg(posture)= cast(Avg(posture) as int) then Avg(posture) else 7 end  as posture,"
				+ "cast (Avg(sound) as int)AS voxAvg,userid"
				+ " from  " + TABLE_NAME + " where id>" + lastId +" and stop_level!=-1 and stop_level!=100" //删除-1的情况
				+ " group by record_date, minute"
				+ " ORDER BY id";
		return selectAll(sql, SnoreMinute.class);
	}
	
	public int getLastMinuteId(int previousID){
		// Looks up the minute and record_date of row previousID and returns the smallest id
		// sharing both; with ids 10, 11 and 12 in one minute, 12 gives 10. If no row has that id,
		// previousID comes back unchanged.
		String sql = "SELECT id FROM  "+TABLE_NAME+" WHERE " +
				"minute=(SELECT minute FROM "+TABLE_NAME+" WHERE id="+previousID+" ORDER BY id LIMIT 1) "
				+ " and record_date=(SELECT record_date FROM "+TABLE_NAME+" WHERE id="+previousID+" ORDER BY id LIMIT 1) "
				+ "ORDER BY id ASC LIMIT 1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				previousID = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return previousID;
	}
	
	
	public String getBeforedate(String date) {
		String beforeDate = null;
		Cursor cursor = null;
		try {
			// max() over no rows still yields one row holding NULL, so beforeDate is null when no
			// earlier date exists.
			cursor = db.rawQuery("select max(record_date) from snore_details where record_date<?",
					new String[] { date });
			if (cursor.moveToFirst()) {
				beforeDate = cursor.getString(0);
			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beforeDate;
	}
	
	/**
	 * Highest id in the table, or 0 when it is empty.
	 */
	public int getLastId() {
		int bid=0;
		String sql="select id from snore_details order by id desc   limit  1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				bid = cursor.getInt(0);
			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bid;
	}
	
	public String getAfterdate(String date) {
		// Same pattern as getBeforedate, using min() and a strictly later date.
		String sql = "select min(record_date) from snore_details where record_date>?";
		String afterDate = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { date });
			if (cursor.moveToFirst()) {
				afterDate = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return afterDate;
	}
	
	
	public long saveSnoreDetail(SnoreDetails snore) {
	 
		return insert("snore_details", snore);
	}
	
	/**
	 * 将upflag为指定值的数据改为新的upflag
	 * @param upflag
	 * @param noupflag
	 */
	@Deprecated
	public void updateSnoreFlag(int upflag, int noupflag) {
		// Rewrites every row currently at upflag to noupflag.
		String sql = "update snore_details set upflag="+ noupflag+" where upflag="+ upflag;
		db.execSQL(sql);
	}
	
	public Map<String, HashMap<String, Integer>> findbyDate(String startDate, String endDate) {
		Map<String, HashMap<String, Integer>> map = null;
		Cursor cursor = null;

		// For each record_date in the inclusive range, counts rows with stop_level above 0 as
		// snoring and rows at exactly 9 as stop_no_snoring9. A date with levels 3, 9, 9 and 0 maps
		// to snoring 3 and stop_no_snoring9 2. Dates with no positive stop_level are absent, and
		// an empty range gives an empty map.
		String sql = "select count(*) as count, sum ( case when stop_level = 9 then 1 else 0 end ) as stoplevel9, record_date as date from snore_details where stop_level>0 "
				+ "and record_date >= ? and record_date <= ? group by record_date ";
		try {
			cursor = rawQuery(sql, new String[] { startDate, endDate });
			HashMap<String, Integer> tmpMap = null;
			map = new HashMap<String, HashMap<String, Integer>>();

			while (cursor.moveToNext()) {
				tmpMap = new HashMap<String, Integer>();
				tmpMap.put("snoring", cursor.getInt(cursor
						.getColumnIndex("count")));
				tmpMap.put("stop_no_snoring9", cursor.getInt(cursor
						.getColumnIndex("stoplevel9")));
				String key = cursor.getString(cursor.getColumnIndex("date"));
				map.put(key, tmpMap);
			}
			cursor.close();
			return map;
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}
	
	public String getlastDate()
	{
		// Latest datadate, not record_date; null on an empty table.
		String sql="select max(datadate) from snore_details";
		String date = null;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if(cursor.moveToFirst())
			   date=cursor.getString(0);
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return date;
	}	
	
	/**
	 * 获取打鼾记录
	 * @return
	 */
	public List<SnoreDetails> getNoUpdateData(int count)
	{
		// Returns up to count rows with upflag 0 in id order, so the list's first and last ids
		// bound the batch for updateUploadState. count is concatenated into LIMIT, where SQLite
		// treats a negative value as no limit.
		String sql="select * FROM "+TABLE_NAME+" WHERE upflag=0 ORDER BY id LIMIT  "+count;
		List<SnoreDetails> list= selectAll(sql, SnoreDetails.class);
		return list;
	}
	
	/**上传数据更新状态
	 * @param startid
	 * @param endid
	 */
	public void updateUploadState(int startid,int endid)
	{
		   // Marks every id from startid to endid inclusive with upflag 1.
		   String sql="UPDATE   "+TABLE_NAME+" SET upflag=1 WHERE id>="+startid+" AND id<="+endid;
		   excutSql(sql);
	}


	//更新方案号
	public void updateProId(int proid){
		// Assigns proid to every row that still holds -1.
		String sql="UPDATE   "+TABLE_NAME+" SET proid="+proid+" WHERE proid=-1";
		excutSql(sql);
	}

}
