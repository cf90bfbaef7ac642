/*
 * Stores device binding records in prodect_bind, whose create_sql DatabaseHelper.onCreate runs;
 * bindings are inserted through the inherited reflective insert and read back one row at a time.
 */
package com.drasara.fatbird.db;

import android.content.Context;

import com.drasara.fatbird.entity.Productbinding;

public class ProductbindingDB extends DatabaseHelper {

	final public static String TABLE_NAME = "prodect_bind";
	public static final String create_sql = "create    table      "
			+ TABLE_NAME
			+ " (id  INTEGER PRIMARY KEY AUTOINCREMENT,deviceid text,mac text,hd_version text,fw_version text,userid int,binding_date text,devicetype text,upflag int);";

	public ProductbindingDB(Context mContext) {
		super(mContext);
		this.getDatabase();
	}

	public long saveProdectbind(Productbinding pb) {
		// A null binding returns 0 without writing anything, unlike the -1 that signals a failed
		// insert.
		if (pb == null)
			return 0;
		return insert(TABLE_NAME, pb);
	}

	public Productbinding getProductbinding() {
		// There is no WHERE or ORDER BY, so selectObject maps whichever row SQLite returns first.
		String sql = "select * from " + TABLE_NAME;
		return selectObject(sql, Productbinding.class);
	}


}
