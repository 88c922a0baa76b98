/*
 * Opens LOCATION.db at schema version 1 and creates its single LOCATION table, which holds
 * latitude, longitude and location_id as required text and grid as optional text.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {



    public AppDatabaseHelper(Context context) {
        super(context, "LOCATION.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LOCATION(_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude TEXT NOT NULL, longitude TEXT NOT NULL, location_id TEXT NOT NULL, grid TEXT );");
    }

    /**
     * Any version change drops LOCATION and recreates it empty, so saved coordinates are lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1){
        db.execSQL("DROP TABLE IF EXISTS LOCATION");
        db.execSQL("CREATE TABLE LOCATION(_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude TEXT NOT NULL, longitude TEXT NOT NULL, location_id TEXT NOT NULL, grid TEXT );");
    }

}
