/*
 * Defines GROWER_DETAILS.db at version 1 with one USER_DETAILS table: an autoincrement _id plus
 * fifteen text columns, all declared NOT NULL. Any insert must therefore supply every one of those
 * fifteen columns, or SQLite rejects the row.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GrowerDbHelper extends SQLiteOpenHelper {



    public GrowerDbHelper(Context context) {
        super(context, "GROWER_DETAILS.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table USER_DETAILS(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, uuid TEXT NOT NULL, name TEXT NOT NULL, email TEXT NOT NULL, gender TEXT NOT NULL, community TEXT NOT NULL, reg TEXT NOT NULL, qr TEXT NOT NULL, phone TEXT NOT NULL, gname TEXT NOT NULL, gstate TEXT NOT NULL, gstateid TEXT NOT NULL, gpin TEXT NOT NULL, gdist TEXT NOT NULL, gvillage TEXT NOT NULL);");
    }

    /**
     * On any version change USER_DETAILS is dropped and recreated empty, so all stored details are
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1){
        db.execSQL("DROP TABLE IF EXISTS USER_DETAILS");
        db.execSQL("create table USER_DETAILS(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, uuid TEXT NOT NULL, name TEXT NOT NULL, email TEXT NOT NULL, gender TEXT NOT NULL, community TEXT NOT NULL, reg TEXT NOT NULL, qr TEXT NOT NULL, phone TEXT NOT NULL, gname TEXT NOT NULL, gstate TEXT NOT NULL, gstateid TEXT NOT NULL, gpin TEXT NOT NULL, gdist TEXT NOT NULL, gvillage TEXT NOT NULL);");
    }

}
