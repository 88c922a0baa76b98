/*
 * Defines USER_DETAILS.db at version 1 with a USER table that stores access_token and token_type
 * as required text; FactoryDatabase reads its first row to build the authorization header.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {



    public UserDbHelper(Context context) {
        super(context, "USER_DETAILS.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table USER(_id INTEGER PRIMARY KEY AUTOINCREMENT, access_token TEXT NOT NULL, token_type TEXT NOT NULL);");
    }

    /**
     * On any version change USER is dropped and recreated, which removes the stored tokens.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1){
        db.execSQL("DROP TABLE IF EXISTS USER");
        db.execSQL("create table USER(_id INTEGER PRIMARY KEY AUTOINCREMENT, access_token TEXT NOT NULL, token_type TEXT NOT NULL);");
    }

}
