/*
 * Runs only after AdvisoryLoadTask's background step, because it reads coordinates from that
 * task's opened location store and casts its context to WeatherUI. doInBackground requests an
 * 18-entry forecast for those coordinates. onPostExecute matches the entries to local calendar
 * days and fills the list in response order. When cod is not "200" or parsing fails, neither the
 * advisory text nor the loader changes.
 */
package app.weather.task;

import android.os.AsyncTask;
import android.view.View;

import com.solrarex.R;
import com.solrarex.weather.activity.WeatherUI;

import app.data.ApiClient;
import app.weather.model.WeatherData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fallback used when no advisory was returned. It fetches the forecast and appends at most one
 * entry each for today, tomorrow and the day after to WeatherUI.forecastList. It then shows the
 * no-advisory text and hides the loader.
 */
public class ForecastLoadTask extends AsyncTask<Void, Void, String>{

    public final AdvisoryLoadTask owner;

    public ForecastLoadTask(AdvisoryLoadTask advisoryLoadTask) {
        this.owner = advisoryLoadTask;
    }

    @Override
    public String doInBackground(Void... var) {

        // Index 0 goes in as lat and index 1 as lon.
        String coordinates[] = owner.locationDb.getCoordinates();

        ApiClient apiClient = new ApiClient();
        // cnt=18 limits the list to 18 entries; at the API's three-hour steps that spans 54 hours.
        String serverUrl = app.data.ServerSetting.url("https://api.openweathermap.org/data/2.5/forecast?lat=")+coordinates[0]+"&lon="+coordinates[1]
                +"&cnt=18&appid=YOUR_OPENWEATHERMAP_API_KEY";
        return apiClient.sendRequest(serverUrl, "", "GET", false, false);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        // parse result
        try {
            JSONObject jsonResponse = new JSONObject(result);
            // getString coerces a numeric cod to text, so both 200 and "200" pass.
            if (jsonResponse.has("cod") && jsonResponse.getString("cod").equalsIgnoreCase("200")) {

                JSONArray jList = jsonResponse.getJSONArray("list");

                long timeCurrent = Calendar.getInstance().getTimeInMillis();
                // Values under 11 digits are taken as seconds: a 10-digit dt is multiplied by
                // 1000, while a 13-digit millisecond time stays as it is.
                if (String.valueOf(timeCurrent).length() < 11) {
                    timeCurrent = timeCurrent * 1000;
                }
                // Formatted in the default time zone, so entries are matched by local calendar
                // date; Locale.US keeps the digits ASCII.
                String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                        .format(timeCurrent);

                Calendar tomorrow = Calendar.getInstance();
                // Calendar.add carries into the year, so the last day of a year is followed by the
                // first day of the next.
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);

                long timeTomorrow = tomorrow.getTimeInMillis();
                if (String.valueOf(timeTomorrow).length() < 11) {
                    timeTomorrow = timeTomorrow * 1000;
                }
                String tomorrowDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                        .format(timeTomorrow);

                Calendar dayAfterTomorrow = Calendar.getInstance();
                dayAfterTomorrow.add(Calendar.DAY_OF_YEAR, 2);

                long timeDayAfterTomorrow = dayAfterTomorrow.getTimeInMillis();
                if (String.valueOf(timeDayAfterTomorrow).length() < 11) {
                    timeDayAfterTomorrow = timeDayAfterTomorrow * 1000;
                }
                String dayAfterTomorrowDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                        .format(timeDayAfterTomorrow);

                // Each counter caps its day at one entry, the first that qualifies in response
                // order.
                int todayCount = 0;
                int tomorrowCount = 0;
                int dayAfterTomorrowCount = 0;
                for (int i = 0; i < jList.length(); i++) {
                    JSONObject jsonObjectDetail = jList.getJSONObject(i);
                    long timetill = jsonObjectDetail.getLong("dt");
                    if (String.valueOf(timetill).length() < 11) {
                        timetill = timetill * 1000;
                    }
                    String entryDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US)
                            .format(timetill);
                    if (entryDate.equalsIgnoreCase(currentDate)) {
                        Date date = new Date();
                        long time = date.getTime();
                        if (todayCount < 1) {
                            // Today's entry must lie after now: at 14:10 a 12:00 entry is skipped
                            // and a 15:00 one is taken; when no later entry of today is listed,
                            // none is added and the list starts with tomorrow.
                            if (time < Long.parseLong(jsonObjectDetail.getString("dt")) * 1000) {
                                // Kelvin to Celsius with two decimals: 295.65 gives "22.50".
                                float temp = Float.parseFloat(jsonObjectDetail.getJSONObject("main").getString("temp"));
                                DecimalFormat df2 = new DecimalFormat("##.00");
                                double celsius = temp - 273.15;
                                String temperature = df2.format(celsius);
                                String humidity = (jsonObjectDetail.getJSONObject("main").getString("humidity"));
                                float windSpeed = Float.parseFloat(jsonObjectDetail.getJSONObject("wind").getString("speed"));
                                // m/s times 3.6 gives km/h, so 2.5 m/s gives "9.00".
                                float kmPerHour = windSpeed * 60 * 60 / 1000;
                                String windStr = df2.format(kmPerHour);
                                String precipitation = (jsonObjectDetail.getJSONObject("clouds").getString("all"));
                                WeatherData weather = new WeatherData(humidity,windStr,precipitation,temperature);
                                ((WeatherUI)owner.context).forecastList.add(weather);
                                todayCount++;
                            }
                        }

                    } else if (entryDate.equalsIgnoreCase(tomorrowDate)) {

                        if (tomorrowCount < 1) {

                            // Tomorrow and the day after take their first entry whatever its time,
                            // converted the same way.
                            float temp = Float.parseFloat(jsonObjectDetail.getJSONObject("main").getString("temp"));
                            DecimalFormat df2 = new DecimalFormat("##.00");
                            double celsius = temp - 273.15;

                            String temperature = df2.format(celsius);
                            String humidity = (jsonObjectDetail.getJSONObject("main").getString("humidity"));
                            float windSpeed = Float.parseFloat(jsonObjectDetail.getJSONObject("wind").getString("speed"));
                            float kmPerHour = windSpeed * 60 * 60 / 1000;
                            String windStr = df2.format(kmPerHour);
                            String precipitation = (jsonObjectDetail.getJSONObject("clouds").getString("all"));
                            WeatherData weather = new WeatherData(humidity,windStr,precipitation,temperature);
                            ((WeatherUI)owner.context).forecastList.add(weather);

                            tomorrowCount++;


                        }
                    } else if (entryDate.equalsIgnoreCase(dayAfterTomorrowDate)) {
                        if (dayAfterTomorrowCount < 1) {
                            float temp = Float.parseFloat(jsonObjectDetail.getJSONObject("main").getString("temp"));
                            DecimalFormat df2 = new DecimalFormat("##.00");
                            double celsius = temp - 273.15;
                            String temperature = df2.format(celsius);
                            String humidity = (jsonObjectDetail.getJSONObject("main").getString("humidity"));
                            float windSpeed = Float.parseFloat(jsonObjectDetail.getJSONObject("wind").getString("speed"));
                            float kmPerHour = windSpeed * 60 * 60 / 1000;
                            String windStr = df2.format(kmPerHour);
                            String precipitation = (jsonObjectDetail.getJSONObject("clouds").getString("all"));
                            WeatherData weather = new WeatherData(humidity,windStr,precipitation,temperature);
                            ((WeatherUI)owner.context).forecastList.add(weather);
                            dayAfterTomorrowCount++;
                        }
                    }

                }

                // On this path the no-advisory text is always shown, since the forecast carries no
                // advisory.
                String advisoryString = owner.context.getResources().getString(R.string.weatherUINoAdvisory);
                ((WeatherUI) (owner.context)).showAdvisory(advisoryString);

                WeatherUI weatherUI = (WeatherUI) owner.context;
                // Refreshes the pager over the appended entries and hides the loader.
                weatherUI.pagerAdapter.notifyDataSetChanged();
                weatherUI.findViewById(R.id.weatherLoader).setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            // A parse error is only printed; entries appended before it stay in the list and the
            // UI is not refreshed.
            e.printStackTrace();
        }
    }
}
