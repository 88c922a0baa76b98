/*
 * Posts a latitude/longitude pair to the server on a background thread, then stores it locally and
 * reports back to the activity that started it. The constructor opens the user database so that
 * doInBackground can read the authorization header and call ApiClient.sendRequestWithBody.
 * onPostExecute runs on the main thread, parses the reply and calls saveLocation when the reply
 * has a success status. The context must be a GetLocation, because both the error path and
 * saveLocation cast it to that type.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.solrarex.R;
import com.solrarex.activity.GetLocation;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSaveTask extends AsyncTask<Void, Void, String> {
    public Context context;
    public String latitude, longitude;
    public FactoryDatabase userDao;

    public LocationSaveTask(Context context, String latitude, String longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        userDao = new FactoryDatabase(context);
        try {
            userDao.open();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    @Override
    public String doInBackground(Void... params) {

        ApiClient apiClient = new ApiClient();
        String auth = userDao.getAuthorization();
        String baseUrl = ServerSetting.url("https://api.example/api/v1/grower-location");

        // Both values are placed in the JSON text as quoted strings, so "12.5" and "77.1" become
        // {"lat":"12.5", "lon":"77.1"} plus whitespace.
        String payload = "{\n  \"lat\":\"" + latitude + "\", \n\t\"lon\":\"" + longitude + "\" \n}";

        return apiClient.sendRequestWithBody(baseUrl, auth, "POST", true, true, payload);
    }

    @Override
    public void onPostExecute(String result) {
        //process message
        super.onPostExecute(result);
        try {
            JSONObject object = new JSONObject(result);
            // The location is saved only when the reply is a JSON object whose status equals
            // "success", ignoring case. A 401 reply (status "error"), the offline object or any
            // other valid JSON object takes no action here.
            if (object.has("status") && object.getString("status").equalsIgnoreCase("success")) {
                saveLocation();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            GetLocation activity = (GetLocation) context;
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            AlertDialog alert = new AlertDialog.Builder(activity).create();

            alert.setMessage(activity.getString(R.string.errorMessage));
            // The OK button passes the alert and the click details to GetLocation.onErrorDialogOk.
            alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK), (dialog1, which) -> GetLocation.onErrorDialogOk(alert, dialog1, which));
            alert.show();
        }
    }

    /**
     * Upserts the row keyed by location_id "1": it inserts a row when none exists, and otherwise
     * overwrites latitude and longitude and resets grid to "". It uses its own helper, which is
     * closed before the activity's onLocationSaved is called.
     */
    public final void saveLocation() {

        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM LOCATION WHERE location_id = ? ", new String[]{"1"}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("latitude", latitude);
            contentValues.put("longitude", longitude);
            contentValues.put("location_id", "1");
            contentValues.put("grid", "");
            database.insert("LOCATION", null, contentValues);
        } else {
            // location_id is written as "1" and filtered on "1", so the key is unchanged; every
            // row with that id is updated.
            database.execSQL("UPDATE LOCATION SET latitude = ? ," +
                            "longitude = ? ," +
                            "location_id = ? ," +
                            "grid = ? " +
                            "WHERE location_id = ?",
                    new String[]{latitude, longitude, "1", "", "1"});
        }
        if (cursor != null)
            cursor.close();
        databaseHelper.close();

        GetLocation activity = (GetLocation) context;
        activity.onLocationSaved();
    }
}
