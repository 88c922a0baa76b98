/*
 * Opens districts.db through DistrictDbHelper and returns the DISTRICTS rows as a Cursor. open()
 * must run first, because it sets the database field that getDistricts queries.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class DistrictDatabase {

    public DistrictDbHelper districtDbHelper;
    public Context context;
    public SQLiteDatabase database;

    public DistrictDatabase(Context context){
        this.context = context;
    }

    public DistrictDatabase open() throws SQLException{
        districtDbHelper = new DistrictDbHelper(context);
        database = districtDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * With rows present, the cursor is returned positioned on the first row. With no rows, it is
     * closed before being returned, so callers must check isClosed before reading from it.
     */
    public Cursor getDistricts(){
        Cursor cursor;
        String[] columns = new String[]{"_id","dist1","dist2","dist3"};
        cursor = database.query("DISTRICTS",columns,null,null,null,null,null);
        if(!cursor.moveToFirst()) {
            cursor.close();
        }
        return cursor;
    }

}
