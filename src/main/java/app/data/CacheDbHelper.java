/*
 * Reads and writes the language code and login flag kept in the LANGUAGE table, which it opens
 * through LanguageDbHelper. open() must be called before any other method, because it sets the
 * database field that every query uses. Each getter looks only at the first row the query returns.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class CacheDbHelper {

    public LanguageDbHelper languageDbHelper;
    public Context context;
    public SQLiteDatabase database;

    public CacheDbHelper(Context context){
        this.context = context;
    }

    public CacheDbHelper open() throws SQLException{
        languageDbHelper = new LanguageDbHelper(context);
        database = languageDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Returns -1 when the table has no rows. Otherwise it parses the first row's languagecode
     * text, so a non-numeric value throws NumberFormatException.
     */
    public int getLanguageCode(){

        int code = -1;
        String[] columns = new String[]{"_id","languagecode"};
        Cursor cursor = database.query("LANGUAGE",columns,null,null,null,null,null);
        if(cursor!=null && cursor.moveToFirst()) {
            String language = cursor.getString(cursor.getColumnIndex("languagecode"));
            code = Integer.parseInt(language);
        }
        return code;
    }

    /**
     * Returns "no" when the table is empty; otherwise it returns the stored islogged text
     * unchanged.
     */
    public String getLoggedStatus(){
        String status = "no";
        String[] columns = new String[]{"_id","languagecode","islogged"};
        Cursor cursor = database.query("LANGUAGE",columns,null,null,null,null,null);
        if(cursor!=null && cursor.moveToFirst()) {
            status = cursor.getString(cursor.getColumnIndex("islogged"));
        }
        return status;
    }

    public boolean setLoggedStatus(String value){
        ContentValues contentValues = new ContentValues();
        contentValues.put("islogged",value);
        // Only the row with _id 1 is updated. If that row is missing, nothing changes and true is
        // still returned.
        database.update("LANGUAGE", contentValues, "_id = 1", null);
        return true;
    }

    public int getOtpStatus(){
        // Gives 1 only for the exact, case-sensitive text "yes"; "no" or any other stored value
        // gives 0.
        return getLoggedStatus().equals("yes") ? 1 : 0;
    }

}
