/*
 * Wraps the writable SQLite database from GrowerDbHelper for the USER_DETAILS table. open() must
 * run before any other method, because database stays null until then and every insert and query
 * goes through it. insertUserDetails writes one row. The getters each query the whole table, take
 * the first row the cursor yields and return one column as a string, or null when the table is
 * empty.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.sql.SQLException;

public class ChatStore {

    public Context context;
    /**
     * Set only by open(). The presenters also query this handle directly.
     */
    public SQLiteDatabase database;
    public GrowerDbHelper dbHelper;

    public ChatStore(Context c) {
        context = c;
    }

    public ChatStore open() throws SQLException {
        dbHelper = new GrowerDbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * The parameter order differs from the column order: name and email come before userId and
     * uuid, and gstate and gstateid come before gname. Positional callers must follow the
     * signature, not the column list.
     */
    public void insertUserDetails(String name, String email, String userId, String uuid, String gender,
                                  String community, String reg, String qr,
                                  String phone, String gstate, String gstateid, String gname ,String gdist, String gvillage,String gpin) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("uuid", uuid);
        values.put("name", name);
        values.put("email", email);
        values.put("gender", gender);
        values.put("community", community);
        values.put("reg", reg);
        values.put("qr", qr);
        values.put("phone", phone);
        values.put("gname", gname);
        values.put("gstate", gstate);
        values.put("gstateid",gstateid);
        values.put("gdist",gdist);
        values.put("gvillage",gvillage);
        values.put("gpin",gpin);
        database.insert("USER_DETAILS", null, values);
    }

    /**
     * The cursor is moved to its first row and returned open, so the caller reads it and must
     * close it. On an empty table moveToFirst returns false and the cursor stays before the first
     * row.
     */
    public Cursor getUserCursor() {
        String[] cols = new String[]{BaseColumns._ID, "name"};
        Cursor mCursor = database.query("USER_DETAILS", cols, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * With no selection or sort, the first row is whichever row the query returns first. An empty
     * table leaves result null, and the cursor is closed before returning.
     */
    public String getReg() {
        String result = null;
        String[] cols = new String[]{BaseColumns._ID, "reg"};
        Cursor mCursor = database.query("USER_DETAILS", cols, null, null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                result = mCursor.getString(mCursor.getColumnIndex("reg"));
            mCursor.close();
        }
        return result;
    }
    /**
     * Same first-row lookup as getReg, for the gstateid column.
     */
    public String getGstateId() {
        String result = null;
        String[] cols = new String[] {BaseColumns._ID, "gstateid"};
        Cursor mCursor = database.query("USER_DETAILS", cols, null,null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                result = mCursor.getString(mCursor.getColumnIndex("gstateid"));
            mCursor.close();
        }

        return result;

    }

    /**
     * Same first-row lookup as getReg, for the user_id column.
     */
    public String getUserId() {
        String result = null;
        String[] cols = new String[] {BaseColumns._ID, "user_id"};
        Cursor mCursor = database.query("USER_DETAILS", cols, null,null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst())
                result = mCursor.getString(mCursor.getColumnIndex("user_id"));
            mCursor.close();
        }
        return result;
    }

    /**
     * Returns the same user_id value as getUserId.
     */
    public String getGrowerId() {
        return getUserId();
    }
}
