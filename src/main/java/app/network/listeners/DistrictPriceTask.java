/*
 * Fetches green-leaf prices for one district in the background and reports them through
 * PriceCallback on the main thread. doInBackground sends a GET to the price endpoint with the
 * district appended. onPostExecute parses the optional MBP record and the list of factory prices,
 * fills defaults for null prices and dates, and reformats each update time for display. The
 * listener field must be set before the task finishes, because onPostExecute calls it without a
 * null check.
 */
package app.network.listeners;

import android.os.AsyncTask;
import android.util.Log;

import app.model.items.FactoryPrice;
import app.model.items.Mbp;
import app.data.ApiClient;
import app.data.ServerSetting;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictPriceTask extends AsyncTask<Void, String, String> {
    public String district, token;
    public DistrictPriceTask.PriceCallback listener;

    @Override
    public String doInBackground(Void... voids) {
    	ApiClient client = new ApiClient();
    	// The district string is appended to the base URL from ServerSetting.url, and the token is
    	// passed along with a GET request that has no body.
    	return client.sendRequestWithBody(ServerSetting.url("https://backend.example/api/v1/mbp/")+district, token, "GET", Boolean.FALSE, Boolean.FALSE, null);
    }

    /**
     * listener is called once: with the prices on a "success" status, otherwise (any other
     * status, no status key, or a parse error) with a failure.
     */
    @Override
    public void onPostExecute(String json) {
        super.onPostExecute(json);
        // Starts as none, so a response without a status key falls through to the failure call
        // below.
        String status = "none";
        Log.d("devuser", "onPostExecute: "+json);
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("status")) {
                status = object.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    Mbp mbp = null;
                    // A missing or null teaboard_mbp leaves mbp null, and the callback receives
                    // that null alongside the factory list.
                    if (object.getJSONObject("data").opt("teaboard_mbp") instanceof JSONObject) {
                        JSONObject mbpObject = object.getJSONObject("data").getJSONObject("teaboard_mbp");
                        mbp = new Mbp(mbpObject.getString("price"), mbpObject.getString("updated_at"), mbpObject.getString("district_name"));
                    }


                    // A missing factories key or a malformed entry throws, which sends only the
                    // failure callback; no partial list is delivered.
                    JSONArray factories = object.getJSONObject("data").getJSONArray("factories_green_leaf_price");
                    ArrayList<FactoryPrice> factoryPriceList = new ArrayList<>();
                    for (int i = 0; i < factories.length(); i++) {
                        JSONObject obj = factories.getJSONObject(i);
                        String name = obj.getString("name");
                        // A JSON null price becomes "0.00", and a null update time becomes the
                        // fixed text below.
                        String price = obj.isNull("price") ? "0.00" : obj.getString("price");
                        String updated;
                        if (obj.isNull("updated_at"))
                            updated = "Not updated !";
                        else {

                            String date = obj.getString("updated_at");

                            // Expects day, unpadded month number, four-digit year and 12-hour time
                            // with an English AM/PM marker, whatever the device locale.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-M-yyyy h:mm:ss a", Locale.US);
                            Date d = null;
                            try {
                                d = inputFormat.parse(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Output uses the US locale, a medium date and a short time. A time in
                            // another layout is shown as it came.
                            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US);
                            updated = d == null ? date : df.format(d);

                        }
                        FactoryPrice factoryPrice = new FactoryPrice(name, price, updated);
                        factoryPriceList.add(factoryPrice);
                    }
                    listener.onResult(true, factoryPriceList, mbp);
                }

            }
            // The same case-insensitive success match as above, so exactly one of the two listener
            // calls runs.
            if (!status.equalsIgnoreCase("success")) {
                listener.onResult(false, null, null);
            }
        } catch (JSONException j) {
            j.printStackTrace();
            listener.onResult(false,null,null);
        }

    }

    public DistrictPriceTask(String district, String token) {
        this.district = district;
        this.token = token;
    }

    /**
     * On any failure, onResult receives isSuccessful false with null factories and a null mbp.
     */
    public interface PriceCallback {
        void onResult(boolean isSuccessful, ArrayList<FactoryPrice> factories, Mbp mbp);
    }

}
