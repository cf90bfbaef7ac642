/*
 * Keeps the signed-in user's profile as one row in userinfor_details. Saving deletes all rows and
 * then inserts the new one, reading returns the first row, and getKey looks up the login key for a
 * user id. DatabaseHelper creates the table from create_sql, and drops and recreates it on
 * upgrades from below version 3.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;

import com.drasara.fatbird.app.MyException;
import com.drasara.fatbird.entity.AppUser;

public class AppUserInforDB extends DatabaseHelper {

    protected static String TABLE_NAME = "userinfor_details";

    /**
     * The tab after reg_date is only whitespace to SQLite.
     */
    static final String create_sql = "create table "
            + TABLE_NAME
            + "( id int,  name  text, nickname  text, phone text,  birth_date text,  age int, height int, weight int, gender int, stride int, login_key text, email text, last_login_date text, photo_url text, reg_date\t text );";

    static final String delete_sql = "DROP TABLE " + TABLE_NAME;

    private Context context;

    public AppUserInforDB(Context context) {
        super(context);
        // Opens the shared static connection so that db is non-null before any synchronized (db)
        // block in DatabaseHelper; synchronizing on null throws NullPointerException.
        getDatabase();
        this.context = context;
    }

    public void clearUserInfor() {
        try {
            String sql = "DELETE FROM " + TABLE_NAME;
            excutSql(sql);
        }
        catch (Exception e) {
            throw new MyException(Thread.currentThread().getName(), e);
        }
    }

    /**
     * Returns the new row id, or -1 if reflection or the insert fails; an error from the delete is
     * rethrown as MyException with the thread's name.
     */
    public long saveUserInfor(AppUser obj) {
        try {
            String sql = "DELETE FROM " + TABLE_NAME;
            excutSql(sql);
            return insertNoId(TABLE_NAME, obj);
        }
        catch (Exception e) {
            throw new MyException(Thread.currentThread().getName(), e);
        }
    }



    /**
     * 获取登陆用户的信息
     */
    public AppUser getLoginUserInfor() {
        String sql = "select * from " + TABLE_NAME + " LIMIT 0,1";
        // queryExist runs first, so an empty table returns null without calling selectObject.
        return queryExist(sql) ? selectObject(sql, AppUser.class) : null;
    }

    public String getKey(int id) {
        Cursor cursor = null;
        String key = null;
        try {
            // Returns null when no row has that id or when the query fails.
            cursor = select(TABLE_NAME, new String[]{"login_key"},
                    "id=" + id, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                key = cursor.getString(cursor.getColumnIndex("login_key"));
            }
            cursor.close();
        }
        catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }
}
