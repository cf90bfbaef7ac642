/*
 * Opens the app's SQLite database, creates every table in onCreate and migrates older schemas in
 * onUpgrade. It also gives the table subclasses shared query, insert, update and delete helpers.
 * Every instance uses one static SQLiteDatabase. Each helper locks on it, calls getDatabase to
 * open it again if it was closed, and then runs its statement. Object-based helpers map fields and
 * rows through ClassReflection. A subclass must open the connection, as its constructor does,
 * before calling any helper, because the lock is taken on db itself.
 */
package com.drasara.fatbird.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.utils.ClassReflection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Subclasses declare their own static TABLE_NAME, which hides this one.
	 */
	public static String TABLE_NAME;

	public DatabaseHelper(Context context) {
		// Raising the version runs onUpgrade on existing installs.
		super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
	}

	/**
	 * Shared by all helper instances; getDatabase assigns it, and this class never closes it.
	 */
	public static SQLiteDatabase db; // 不关闭数据

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file is first created; on existing
		// files, upgrades go through onUpgrade instead.
		db.execSQL("               CREATE TABLE snore_details(id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,record_date text,minute integer,datadate date,snore integer,stop_level integer,upflag integer,deviceid integer,eng integer,peak integer,clientype integer,ratio integer,gsensor integer,posture intger,source intger,cmdstr intger,device_set intger,delay_state intger,anitsnore_sta intger,proid intger,adddate date default (datetime('now', 'localtime')),sound intger);"); // 打鼾明细

		db.execSQL("create     table  snore_minute (id  INTEGER PRIMARY KEY AUTOINCREMENT,userid integer,minute  integer,gsensor_max integer,gsensor_sum integer,anit_count  integer,posture     integer,sleep_mode  float,vox_avg integer,datadate date,failure_count integer,up_flag  integer,add_date date default (datetime('now', 'localtime')),record_date  text);"); // 分钟级汇总数据

		// The table SQL comes from the subclasses, so their definitions and this create step share
		// one string.
		db.execSQL(AppUserInforDB.create_sql);

		db.execSQL(ProductbindingDB.create_sql);// 打鼾设备绑定记录

		db.execSQL(RecEnvelopeDB.create_sql); // 音频分析包络值

		db.execSQL(RecSnoreDB.create_sql);// 打鼾录音点明细

		db.execSQL("               CREATE TABLE rec_snore_minute(id INTEGER PRIMARY KEY AUTOINCREMENT,userid integer,minute int,record_date text,datadate date,snore_count smallint,flag smallint,sound_avg integer,file_path text,fileflag text,adddate date default (datetime('now', 'localtime')));"); // 录音分钟汇总

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds gsensor_sum for databases still at version 1; any error, such as the column already
		// existing, is swallowed.
		if (oldVersion == 1 && newVersion > 1) {
			try {
				db.execSQL("ALTER TABLE snore_minute ADD COLUMN 'gsensor_sum' integer");
			} catch (Exception e) {

			}
		}

		// Rebuilding the user table discards the stored signed-in user, who has to be saved again.
		if (oldVersion < 3 && newVersion >= 3) {// 表结构发生变化，删除了表，重新创建
			try {
				db.execSQL(AppUserInforDB.delete_sql);
				db.execSQL(AppUserInforDB.create_sql);
			} catch (Exception e) {

			}
		}
	}

	// 查询所有
	public Cursor select(String table_name) {
		// The select overload it calls locks the same monitor again, which Java allows because
		// monitors are reentrant.
		synchronized (db) {
			return select(table_name, null, null, null, null, null, null, null);
		}

	}

	/**
	 * Returns the highest id in the table, or -1 when the table is empty or the query fails.
	 */
	protected long getLastId(String table_name) {
		synchronized (db) {
			getDatabase();
			String sql = "SELECT id FROM " + table_name
					+ " ORDER BY id DESC LIMIT 1";

			Cursor cursor = null;
			long id = -1;

			try {
				cursor = db.rawQuery(sql, null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					id = cursor.getLong(0);
				}

				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
			}
			return id;
		}
	}

	protected void deleteOfId(String table, long id) {
		synchronized (db) {
			getDatabase();
			// Deletes only ids greater than the one given, e.g. id 10 keeps rows 1 to 10; with
			// getLastId, a caller can remove rows inserted after a recorded id.
			String sql = "DELETE FROM " + table + " WHERE id>" + id;
			excutSql(sql);
		}
	}

	// 自定义查询，信息结果
	public Cursor select(String table_name, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		synchronized (db) {
			getDatabase();
			// The cursor is returned open; the caller must close it.
			Cursor cursor = db.query(table_name, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			return cursor;
		}

	}

	// 添加数据
	public long insert(String table_name, Map<String, String> map) {
		synchronized (db) {
			getDatabase();
			ContentValues cv = new ContentValues();
			// Every map entry becomes a string-valued column; an empty map gives an insert with no
			// columns.
			Object[] key = map.keySet().toArray();
			for (int i = 0; i < map.size(); i++) {
				cv.put((String) key[i], map.get(key[i]));
			}
			return db.insert(table_name, null, cv);
		}

	}

	// 修改操作
	public int update(String table_name, String name, String value,
			Map<String, String> map) {
		synchronized (db) {
			getDatabase();
			ContentValues cv = new ContentValues();
			Object[] key = map.keySet().toArray();
			for (int i = 0; i < map.size(); i++) {
				cv.put((String) key[i], map.get(key[i]));
			}
			// The value is bound as a selection argument rather than concatenated into the clause.
			return db.update(table_name, cv, name + " = ? ",
					new String[] { value });
		}

	}

	// 删除操作
	protected int deleteRow(String table, String sql) {
		synchronized (db) {
			getDatabase();
			// The sql argument is a bare where clause, without the WHERE keyword, and takes no
			// arguments.
			return db.delete(table, sql, null);
		}
	}

	// 执行函数
	protected void excutSql(String sql) {
		synchronized (db) {
			getDatabase();
			db.execSQL(sql);
		}
	}

	// 删除数据，keys及names值分别要一样，且删除全部数据
	public int delete(String table_name, String name, String value) {
		synchronized (db) {
			getDatabase();
			String where = "";
			// With name null the clause stays empty, and Android's delete then removes every row.
			String[] wherevalues = name == null ? null : new String[1];
			if (name != null) {
				where = name + " = ? ";
				wherevalues[0] = value;
			}
			return db.delete(table_name, where, wherevalues);
		}

	}

	// 删除数据，keys及names值分别要一样，且删除全部数据
	public int delete(String table_name, String[] names, String[] values) {
		synchronized (db) {
			getDatabase();
			String where = "";
			// Builds "a = ? and b = ? and " and then cuts the last four characters, leaving "a = ?
			// and b = ? "; values must follow the order of names.
			for (String name : names)
				where += name + " = ? and ";
			if (where.indexOf("and") > 0)
				where = where.substring(0, where.length() - 4);
			return db.delete(table_name, where, values);
		}

	}

	/**
	 * Differs from insertNoId only in which ClassReflection method builds the values; returns the
	 * new row id, or -1 on failure.
	 */
	public long insert(String tableName, Object obj) {
		// insert into table_name(col1,col2...) values(?,...)

		synchronized (db) {
			getDatabase();
			try {
				ContentValues cv = ClassReflection.refContentValuesAttr(obj);
				return db.insert(tableName, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	public long insertNoId(String tableName, Object obj) {
		// insert into table_name(col1,col2...) values(?,...)

		synchronized (db) {
			getDatabase();
			try {
				ContentValues cv = ClassReflection.refContentValuesAttrOfId(obj);
				return db.insert(tableName, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * True when the query returns at least one row; false when it returns none or fails.
	 */
	protected boolean queryExist(String sql) {
		synchronized (db) {
			getDatabase();
			Cursor cursor = null;
			boolean exist = false;

			try {
				cursor = db.rawQuery(sql, null);

				if (cursor.getCount() > 0)
					exist = true;
				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
			}
			return exist;
		}
	}

	/**
	 * 
	 * query one record to object
	 * 
	 * @param sql
	 * @return record:object
	 */
	protected <T> T selectObject(String sql, Class<T> cls) {
		synchronized (db) {
			getDatabase();
			T result = null;
			Cursor cursor = null;

			// Maps only the first row; any failure returns null.
			try {
				cursor = db.rawQuery(sql, null);
				cursor.moveToFirst();
				result = (T) ClassReflection.refToObjectOfCursor(cursor, cls); // 构建对象，未关闭cursor
				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}
	}

	/**
	 * Returns null rather than an empty list when there are no rows; a row that fails to map is
	 * skipped, so the list can be shorter than the row count.
	 */
	protected <T> List<T> selectAll(String sql, Class<T> cls) {
		synchronized (db) {
			getDatabase();
			List<T> results = null;
			Cursor cursor = null;

			try {
				cursor = db.rawQuery(sql, null);
				if (cursor != null && cursor.getCount() > 0) {
					results = new ArrayList<T>();
					cursor.moveToFirst();
					do {
						try {
							T temp = (T) ClassReflection.refToObjectOfCursor(cursor,
									cls);
							results.add(temp);

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} while (cursor.moveToNext() == true);
				}
				
				cursor.close();
			} catch (Exception e) {
				if (cursor != null) {
					cursor.close();
				}
			}
			return results;
		}
	}

	/**
	 * Returns the number of rows updated, or -1 if reflection or the update fails.
	 */
	public long update(String tableName, String whereName, String wehValue,
			Object obj) {
		// update table_name set col1=?,... where 1=1
		synchronized (db) {
			getDatabase();
			try {
				ContentValues cv = ClassReflection.refContentValuesAttr(obj);
				return db.update(tableName, cv, whereName + " = ? ",
						new String[] { wehValue });
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

	}

	/**
	 * The cursor is returned open, and the caller must close it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		synchronized (db) {
			getDatabase();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			return cursor;
		}

	}

	protected SQLiteDatabase getDatabase() {
		// getWritableDatabase creates or upgrades the file as needed, which is where onCreate and
		// onUpgrade run.
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
		return db;
	}

}
