/*
 * Stores user profiles in the userinfor_details table, one row per user id, and looks up the
 * profile of the user whose id is kept in shared preferences as the logged-in one. Writes replace
 * any row with the same id, and reads return a mapped UserInfor object or the stored login key.
 */
package com.drasara.fatbird.db;

import android.content.Context;
import android.database.Cursor;

import com.drasara.fatbird.entity.UserInfor;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

public class UserInforDB extends DatabaseHelper {
    protected static String TABLE_NAME;
    final static String delete_sql;
    final static String create_sql;
    static {
        TABLE_NAME = "userinfor_details";
        // Column order here is the table's only schema, and the mapping of UserInfor fields relies
        // on these column names.
        create_sql = "create table " + TABLE_NAME
                + "(id int,  nickname  text, pass_word  text,   phone text,  birth_date text,  age int, stride int, height int, weight int, gender int, login_key text );";
        delete_sql = "DROP TABLE " + TABLE_NAME;
    }
    private Context context;
    public UserInforDB(Context context) {
        super(context);
        this.context=context;
    }

    public long saveUserInfor(UserInfor obj){
        // Deleting any row with this id before inserting keeps at most one row per user, so saving
        // the same user twice replaces the old profile instead of duplicating it.
        String sql = "DELETE FROM " + TABLE_NAME +" where id="+obj.getId();
        excutSql(sql);
        return insertNoId(TABLE_NAME,obj);
    }

    public String getKey(int id) {
        // Reads only the login_key column of the row whose id matches.
        Cursor select = select(TABLE_NAME, new String[]{"login_key"}, "id=" + id, null, null, null, null, null);
        String string = select.getString(select.getColumnIndex("login_key"));
        return string;
    }

    public UserInfor getLoginUserInfor(){
        UserInfor infor = null;
        int id = SharedPreferencesUtils.getLoginId(context);
        // A stored login id of -1 means no one is logged in, so null is returned without touching
        // the database; null is also returned when no row has that id.
        if (id!=-1){
            String sql = "select * from "+TABLE_NAME+" where id='"+id+"'";
            if (queryExist(sql)){
                infor  = selectObject(sql,UserInfor.class);
            }
        }
        return infor;
    }
}
