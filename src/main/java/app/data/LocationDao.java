/*
 * Reads the saved coordinates from the LOCATION table, which it opens through AppDatabaseHelper.
 * open() sets the database field and must be called before getCoordinates.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class LocationDao {

    public AppDatabaseHelper locationDbHelper;
    public Context context;
    public SQLiteDatabase database;

    public LocationDao(Context context){
        this.context = context;
    }

    public LocationDao open() throws SQLException{
        locationDbHelper = new AppDatabaseHelper(context);
        database = locationDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Returns {latitude, longitude} from the first row whose location_id is "1", the key that
     * LocationSaveTask writes. When no such row exists, both entries stay "".
     */
    public String[] getCoordinates(){

        String[] coordinates = new String[]{"",""};
        // The third argument is a null CancellationSignal, so this query cannot be cancelled.
        Cursor cursor = database.rawQuery( "SELECT * FROM LOCATION WHERE location_id = ? ", new String[]{"1"}, null );
        if(cursor!=null && cursor.moveToFirst()) {
            coordinates[0] = cursor.getString(cursor.getColumnIndex("latitude"));
            coordinates[1] = cursor.getString(cursor.getColumnIndex("longitude"));
        }
        if(cursor!=null)
            cursor.close();
        return coordinates;
    }
}
