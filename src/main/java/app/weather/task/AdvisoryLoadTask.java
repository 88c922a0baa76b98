/*
 * Loads the advisory screen's data for a WeatherUI context in the background. doInBackground reads
 * the stored grid id from location row 1, fetches one from the server when it is missing or empty,
 * then requests the advisory for that grid. onPostExecute fills the screen's forecast list and
 * advisory text from the response. When no response came, it starts ForecastLoadTask with this
 * task, so that task can reuse the opened location store and the context.
 */
package app.weather.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.solrarex.R;
import com.solrarex.weather.activity.WeatherUI;

import app.data.ApiClient;
import app.data.FactoryDatabase;
import app.data.LocationDao;
import app.weather.model.WeatherData;

import java.sql.SQLException;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisoryLoadTask extends AsyncTask<Void, Void, String> {

    public LocationDao locationDb;
    public FactoryDatabase advisoryDb;
    public Context context;

    public AdvisoryLoadTask(Context context){
        this.context = context;
        advisoryDb = new FactoryDatabase(context);
        try {
            advisoryDb.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(Void... var) {
        // Stays null when no grid is found or no request is made, which sends onPostExecute to the
        // forecast fallback.
        String advisory = null;
        // get from database
        locationDb = new LocationDao(context);
        try {
            locationDb.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        String grid = null;

        String TABLE = "LOCATION";
        final String GRID = "grid";
        final String _ID = "location_id";

        SQLiteDatabase db = locationDb.database;
        String selectQuery = "SELECT  * FROM " + TABLE + " WHERE " + _ID + " = ? ";
        String where[] = {"1"};
        Cursor cursor = db.rawQuery(selectQuery, where, null);

        if (cursor != null && cursor.moveToFirst()) {
            Log.d("weather_grid", "getGrid: " + cursor.getString(cursor.getColumnIndex(GRID)));
            // An empty stored grid counts as missing, so the server fetch below runs.
            if(!cursor.getString(cursor.getColumnIndex(GRID)).equalsIgnoreCase("")){
                grid = cursor.getString(cursor.getColumnIndex(GRID));
            }
        }
        cursor.close();


        if(grid == null){
            // try fetching from the server
            String gridLoadTaskResult = new GridFetchTask(this).doInBackground(locationDb.getCoordinates());
            try {
                JSONObject gridJson = new JSONObject(gridLoadTaskResult);
                // A response with an "errors" key leaves grid null; otherwise data.id is used and
                // saved to row 1, so later runs skip the fetch.
                if (!gridJson.has("errors")) {
                    grid = gridJson.getJSONObject("data").getString("id");
                    try  {
                        // A failed save is only logged; the fetched grid is still used for this
                        // run.
                        locationDb.database.execSQL("UPDATE " + TABLE +  " SET " + GRID  + " = ?" + " WHERE " + _ID + " = ?", new String[]{grid ,"1"});
                    }catch (Exception e){
                        Log.d("weather_grid", "saveGrid: Exception");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(grid != null && grid.length()>0) {
            ApiClient apiClient = new ApiClient();
            String serverUrl = app.data.ServerSetting.url("https://advisory.example/advisories/bygrid/") + grid;
            advisory = apiClient.sendRequest(serverUrl, "", "GET", false, false);
        }

        return advisory;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result != null) {
            // parse result
            String advisory = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("weather");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = jsonArray.getJSONObject(i);
                    // main.temp is Kelvin: 300.15 gives "27.00", and "##.00" keeps two decimals
                    // but no leading zero, so 0.5 formats as ".50".
                    double temp = Float.parseFloat(js.getJSONObject("main").getString("temp"));
                    DecimalFormat df = new DecimalFormat("##.00");
                    double celsius = temp - 273.15;
                    String temperature = df.format(celsius);
                    String humidity = (js.getJSONObject("main").getString("humidity"));
                    float windSpeed = Float.parseFloat(js.getJSONObject("wind").getString("speed"));
                    // Converting m/s to km/h is a factor of 3.6, so 5 m/s gives "18.00".
                    float kmPerHour = windSpeed * 60 * 60 / 1000;
                    String windStr = df.format(kmPerHour);
                    // The clouds.all value is what fills the precipitation field.
                    String precipitation = (js.getJSONObject("clouds").getString("all"));
                    WeatherData weather = new WeatherData(humidity,windStr,precipitation,temperature);
                    ((WeatherUI)context).forecastList.add(weather);
                }
                // Forecast entries are already added before this; if data.day1 is missing, the
                // catch shows the no-advisory text and those entries remain.
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray day1 = data.getJSONArray("day1");
                advisory = day1.getJSONObject(0).getString("advisory");
                ((WeatherUI)context).showAdvisory(advisory);
            } catch (JSONException e) {
                e.printStackTrace();
                String advisoryString = context.getResources().getString(R.string.weatherUINoAdvisory);
                ((WeatherUI)context).showAdvisory(advisoryString);
            }
            // Runs for every non-null result, parsed or not, so the pager refreshes and the loader
            // hides.
            WeatherUI weatherUI = (WeatherUI)context;
            weatherUI.pagerAdapter.notifyDataSetChanged();
            weatherUI.findViewById(R.id.weatherLoader).setVisibility(View.GONE);
        }
        else {
            new ForecastLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
