/*
 * Opens USER_DETAILS.db through UserDbHelper and builds the authorization header value from the
 * stored token. open() must be called before getAuthorization, because it sets the database field.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class FactoryDatabase {

    public UserDbHelper userDbHelper;
    public Context context;
    public SQLiteDatabase database;

    public FactoryDatabase(Context context){
        this.context = context;
    }

    public FactoryDatabase open() throws SQLException{
        userDbHelper = new UserDbHelper(context);
        database = userDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Reads only the first USER row and joins token_type and access_token with a single space, so
     * "Bearer" and "abc" give "Bearer abc". Returns null when the table has no rows. The cursor is
     * closed either way.
     */
    public String getAuthorization(){

        String accessToken = null;
        String[] columns = new String[]{"_id","access_token","token_type"};
        Cursor cursor = database.query("USER",columns,null,null,null,null,null);
        if(cursor!=null) {
            if(cursor.moveToFirst())
                accessToken = cursor.getString(cursor.getColumnIndex("token_type")) + " " + cursor.getString(cursor.getColumnIndex("access_token"));
            cursor.close();
        }
        return accessToken;
    }
}
