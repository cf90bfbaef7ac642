/*
 * Keeps recorded snore points in rec_snore. Points are saved one at a time, rows still flagged 0
 * are fetched in id order, and an id range is then marked with flag 1. One minute of one day can
 * be summarized into a RecSnoreMinute. Old days are pruned with a twelve-hour shift, and getLastId
 * with deleteOfId removes rows added after a recorded id.
 */
package com.drasara.fatbird.db;

import android.content.Context;

import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class RecSnoreDB extends DatabaseHelper{


	final public static String TABLE_NAME="rec_snore";
	//打鼾录音点明细
		static final String create_sql="               CREATE TABLE "
				+ TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,userid integer,minute int,snore_date datetime,hz smallint,peak integer,flag smallint,issnore smallint,sound integer, ratio smallint,pack_size integer,adddate date default (datetime('now', 'localtime')));";
		
		public RecSnoreDB(Context mContext) {
			super(mContext);
			this.getDatabase();
		}
		
	
		/**
		 * Returns 0 for a null point; otherwise it inserts just as saveSnoreDetail does.
		 */
		public long saveSnoreDatetail(RecSnore obj) {
			this.getDatabase();
			long result = 0;
			if (obj != null) {
				result = insert(TABLE_NAME, obj);
			}
			return result;
		}

		public long getLastId() {
			return getLastId(TABLE_NAME);
		}

		public void deleteOfId(long id) {
			deleteOfId(TABLE_NAME, id);

		}

		public void deleteOfDay(int data) {
			// Shifting snore_date back 12 hours puts a point at 03:00 on the previous day's date,
			// so all of one night's points are pruned together.
			String sql = "\tdelete  FROM "
					+ TABLE_NAME
					+ " WHERE date(snore_date,'-12 hour')<=date('now','localtime', '-"
					+ data + " day')";
			excutSql(sql);

		}
		
		
		public RecSnoreMinute getRecSnoreMinute(Date d, int minute)   
		{
			// Without GROUP BY, SQLite returns one row even when nothing matches, with a null sum
			// and average. The day is matched on the unshifted date, while record_date is shifted
			// back 12 hours.
			String preString = "select userid,minute,snore_date as datadate,date(snore_date, '-12 hours' ) as record_date,sum(issnore) as snore_count,avg(sound) sound_avg  from  "
			 +TABLE_NAME+" where date(snore_date)='"+DateUtil.toDateYYYYMMDD(d)+"' and minute="+minute;
		return selectObject(preString, RecSnoreMinute.class);

		}

		public long saveSnoreDetail(RecSnore Rs) 
		{
			return super.insert(TABLE_NAME, Rs);
		}
		
		public List<RecSnore> getNoUpdateData(int count){
			// Takes up to count rows with flag 0, oldest id first; selectAll returns null when
			// there are none.
			String sql="select * FROM "+TABLE_NAME+" WHERE flag=0 ORDER BY id LIMIT  "+count;
			return selectAll(sql,RecSnore.class);
		}
		
		/**
		 * 更新为已上传
		 * @param start_id
		 * @param end_id
		 */
		public void updateUploadState(int start_id,int end_id){
			// Both ends are inclusive, e.g. 5 and 9 mark ids 5 through 9 as uploaded.
			String sql = "UPDATE   "+TABLE_NAME+" SET flag=1 WHERE id>="+start_id+" AND id<="+end_id;
			excutSql(sql);
		}
}
