package app.weather.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.data.ApiClient;
import app.data.GrowerDbHelper;

import android.database.SQLException;

/**
 * Asks the advisory server for the grid id of a latitude/longitude pair. AdvisoryLoadTask calls
 * doInBackground directly on its own worker thread.
 */
public class GridFetchTask extends AsyncTask<String, Void, String> {

    public final AdvisoryLoadTask owner;

    public GridFetchTask(AdvisoryLoadTask advisoryLoadTask) {
        this.owner = advisoryLoadTask;
    }

    @Override
    public String doInBackground(String... args) {

        ApiClient apiClient = new ApiClient();
        String serverUrl = app.data.ServerSetting.url("https://advisory.example/weather/");

        StringBuilder url = new StringBuilder();
        url.append(serverUrl);

        GrowerDbHelper mDbHelper = null;
        SQLiteDatabase localDb = null;
        try {
            mDbHelper = new GrowerDbHelper(owner.context);
            localDb = mDbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Only the first USER_DETAILS row is read. Its gstateid becomes a path segment of the
        // request; with no row, gstateId stays null.
        Cursor cursor = localDb.query("USER_DETAILS",      // The table to query
                        new String[]{"_id", "gstateid"},            // The array of columns to return (pass null to get all)
                        null,                           // The columns for the WHERE clause
                        null,                           // The values for the WHERE clause
                        null,                           // don't group the rows
                        null,                           // don't filter by row groups
                        null                            // The sort order
                );
        String gstateId = null;
        if (cursor != null && cursor.moveToFirst()) {
            gstateId = cursor.getString(cursor.getColumnIndex("gstateid"));
        }
        cursor.close();
        mDbHelper.close();

        // URL shape: serverUrl + gstateId + "/getgrid/" + args[0] + "/" + args[1]. At least two
        // args, latitude then longitude, are required, otherwise an ArrayIndexOutOfBoundsException
        // is thrown.
        url.append(gstateId)
                .append("/getgrid")
                .append("/")
                .append(args[0])
                .append("/")
                .append(args[1]);

        return apiClient.sendRequest(url.toString(), "", "GET", false, false);
    }
}
