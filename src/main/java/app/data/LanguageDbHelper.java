/*
 * Defines APP_PREF.db at version 1 with a LANGUAGE table holding languagecode and islogged as
 * required text columns; CacheDbHelper reads and updates these columns.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LanguageDbHelper extends SQLiteOpenHelper {



    public LanguageDbHelper(Context context) {
        super(context, "APP_PREF.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table LANGUAGE(_id INTEGER PRIMARY KEY AUTOINCREMENT, languagecode TEXT NOT NULL, islogged TEXT NOT NULL);");
    }

    /**
     * On upgrade the table is dropped and recreated, which loses the stored language code and
     * login flag.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1){
        db.execSQL("DROP TABLE IF EXISTS LANGUAGE");
        db.execSQL("create table LANGUAGE(_id INTEGER PRIMARY KEY AUTOINCREMENT, languagecode TEXT NOT NULL, islogged TEXT NOT NULL);");
    }

}
