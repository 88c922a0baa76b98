/*
 * Defines districts.db at version 1 with one DISTRICTS table: an autoincrement _id and three
 * nullable text columns.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DistrictDbHelper extends SQLiteOpenHelper {



    public DistrictDbHelper(Context context) {
        super(context, "districts.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table DISTRICTS(_id INTEGER PRIMARY KEY AUTOINCREMENT, dist1 TEXT , dist2 TEXT , dist3 TEXT );");

    }

    /**
     * On any version change DISTRICTS is dropped and recreated, which discards its contents.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1){
        db.execSQL("DROP TABLE IF EXISTS DISTRICTS");
        db.execSQL("create table DISTRICTS(_id INTEGER PRIMARY KEY AUTOINCREMENT, dist1 TEXT , dist2 TEXT , dist3 TEXT );");
    }

}
