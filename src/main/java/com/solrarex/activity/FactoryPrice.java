/*
 * Shows factory prices for the districts the user has saved. onCreate reads up to three district
 * names from the local district store, then initDistricts fills a selector and loads the first
 * district; picking another district calls loadFactories again. loadFactories reads a stored
 * authorization, checks connectivity and runs a background request. The reply, a JSON array of
 * name and price objects, fills two parallel lists that back a single-column list. When offline, a
 * no-network card is shown, and its retry control reruns initDistricts, which hides the card and
 * starts loading again.
 */
package com.solrarex.activity;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.R;

import app.adapters.FactoryAdapter;
import app.data.DistrictDatabase;
import app.data.FactoryDatabase;
import app.data.ApiClient;
import app.data.ServerSetting;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactoryPrice extends AppCompatActivity {
    public Toolbar toolbar;
    public SmartMaterialSpinner<String> districtSelector;
    public LottieAnimationView loadingAnim;
    public RecyclerView factoryHolder;
    public AppCompatTextView loaderText, noNetworkRetry;
    /**
     * Parallel lists: entry i of factoryNames and entry i of factoryPrices describe the same
     * factory. loadFactories clears both before each request, and the adapter is built directly on
     * them.
     */
    public ArrayList<String> factoryNames = new ArrayList<>();
    public ArrayList<String> factoryPrices = new ArrayList<>();
    public ConstraintLayout noDistrictView, factoryPriceView;
    public DistrictDatabase districtDatabase;
    public FactoryDatabase priceDatabase;
    public List<String> districts = new ArrayList<>();
    public CardView noNetworkCard;
    /**
     * Set only when the user picks a district; the first load after initDistricts uses
     * districts.get(0) directly and leaves this null.
     */
    public String selectedDistrict = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factory_price_details);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.factoryPriceTitle));

        districtSelector = findViewById(R.id.districtSelector);
        loadingAnim = findViewById(R.id.loadingAnim);
        loaderText = findViewById(R.id.loaderText);
        factoryHolder = findViewById(R.id.factoryHolder);
        noDistrictView = findViewById(R.id.noDictrict);
        factoryPriceView = findViewById(R.id.factoryPriceView);
        noNetworkCard = findViewById(R.id.noNetworkCard);

        noNetworkRetry = findViewById(R.id.noNetworkRetry);

        // Retry reruns initDistricts rather than loadFactories alone, because initDistricts also
        // hides the no-network card and shows the price view again.
        noNetworkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDistricts();
            }
        });

        //Load the saved districts
        districtDatabase = new DistrictDatabase(this);
        // If the store cannot be opened, the district list stays empty and initDistricts shows the
        // no-district view.
        boolean opened = true;
        try {
            districtDatabase.open();
        } catch (SQLException e) {
            e.printStackTrace();
            opened = false;
        }
        if (opened) {
            Cursor cursor = districtDatabase.getDistricts();
            // Only the first row is read, and each of its three columns holds at most one
            // district. Null columns are skipped, so a row with dist1 and dist3 set and dist2 null
            // gives the list [dist1, dist3].
            if (cursor.moveToFirst()) {
                String dist1 = cursor.getString(cursor.getColumnIndex("dist1"));
                String dist2 = cursor.getString(cursor.getColumnIndex("dist2"));
                String dist3 = cursor.getString(cursor.getColumnIndex("dist3"));
                if (dist1 != null) districts.add(dist1);
                if (dist2 != null) districts.add(dist2);
                if (dist3 != null) districts.add(dist3);
                cursor.close();
            }
        }
        // Runs after the list is filled, since initDistricts chooses between the selector and the
        // no-district view by the list's size.
        initDistricts();
    }

    /**
     * Also serves as the retry handler, so it can run more than once; each run resets the selector
     * items and listeners and starts a load for the first district.
     */
    public final void initDistricts() {
        if (districts.size() > 0) {
            factoryPriceView.setVisibility(View.VISIBLE);
            if (noDistrictView.getVisibility() == View.VISIBLE) noDistrictView.setVisibility(View.GONE);
            if (noNetworkCard.getVisibility() == View.VISIBLE) noNetworkCard.setVisibility(View.GONE);
            districtSelector.setItem(districts);
            districtSelector.setSelected(true);
            districtSelector.setHint(districts.get(0));
            // The first district is loaded at once, before any selection event arrives.
            loadFactories(districts.get(0));

            districtSelector.setOnSpinnerEventListener(new SmartMaterialSpinner.OnSpinnerEventListener() {
                @Override
                public void onSpinnerOpened(SmartMaterialSpinner spinnerView) {
                }

                @Override
                public void onSpinnerClosed(SmartMaterialSpinner spinnerView) {
                    // Closing the spinner clears any error text shown on it.
                    districtSelector.setErrorText(null);
                }
            });
            districtSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes districts directly, since the selector was filled from the
                    // same list.
                    districtSelector.setHint(districts.get(position));
                    selectedDistrict = districts.get(position);
                    loadFactories(selectedDistrict);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            noDistrictView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call opens a new FactoryDatabase. If opening fails, a toast is shown but the request
     * still goes out with a null session.
     */
    public final void loadFactories(String district) {
        //initiate priceDatabase and get Authorization
        priceDatabase = new FactoryDatabase(this);
        boolean opened = true;
        try {
            priceDatabase.open();
        } catch (SQLException e) {
            e.printStackTrace();
            opened = false;
        }
        String auth = null;
        if (opened) {
            auth = priceDatabase.getAuthorization();
        } else {
            Toast.makeText(this, "Database Open Error", Toast.LENGTH_LONG).show();
        }

        // Copied to a final local so the local PriceLoader class can capture it.
        final String session = auth;
        // Cleared before the connectivity check, so the lists are also empty when offline.
        factoryNames.clear();
        factoryPrices.clear();

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        // The active network must report connected; a missing ConnectivityManager or no active
        // network counts as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            loadingAnim.setAnimation("feedload2.json");
            loadingAnim.setVisibility(View.VISIBLE);
            loadingAnim.playAnimation();
            factoryHolder.setVisibility(View.GONE);
            loaderText.setText(getResources().getString(R.string.factoryPriceDefault));
            loaderText.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the selector's space in the layout while it can't be used;
            // onPostExecute sets it VISIBLE again after the response is handled.
            districtSelector.setVisibility(View.INVISIBLE);

            // Local AsyncTask: doInBackground runs off the main thread and only fetches text,
            // while onPostExecute runs on the main thread and does all list and view updates. It
            // captures district and session from the enclosing call.
            class PriceLoader extends AsyncTask<Void, Void, String> {

                @Override
                public String doInBackground(Void... voids) {
                    ApiClient client = new ApiClient();
                    // The district name is appended to the endpoint as its last path segment.
                    String url = ServerSetting.url("https://backend.example/api/v1/factories/") + district;
                    String response = client.sendRequest(url, session, "GET", false, false);
                    return response;
                }

                @Override
                public void onPostExecute(String serverResponse) {
                    super.onPostExecute(serverResponse);
                    // Expects a JSON array of objects, each with name and price. For
                    // [{"name":"A","price":"10"},{"name":"B","price":"12"}] the lists become [A,
                    // B] and [10, 12]. A JSONException stops the loop, but entries added before it
                    // stay.
                    try {
                        JSONArray array = new JSONArray(serverResponse);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            String factoryName = object.getString("name");
                            String factoryPrice = object.getString("price");
                            factoryNames.add(factoryName);
                            factoryPrices.add(factoryPrice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new adapter and a one-column grid manager are set on every load, replacing
                    // the previous district's list.
                    FactoryAdapter factoryAdapter = new FactoryAdapter(factoryNames, factoryPrices);
                    GridLayoutManager factoryLayoutManager = new GridLayoutManager(FactoryPrice.this, 1);
                    factoryHolder.setLayoutManager(factoryLayoutManager);
                    factoryHolder.setAdapter(factoryAdapter);

                    // With no entries, the loading view stays visible and switches to the no-data
                    // animation and text, while the list stays hidden.
                    if (factoryNames.size() > 0){
                        //data found
                        loadingAnim.setVisibility(View.GONE);
                        loaderText.setVisibility(View.GONE);
                        factoryHolder.setVisibility(View.VISIBLE);
                    }
                    else {
                        //data not found
                        loadingAnim.setAnimation("nosaledata.json");
                        loaderText.setText(getResources().getString(R.string.factoryPriceNo));
                    }
                    districtSelector.setVisibility(View.VISIBLE);
                }
            }
            PriceLoader priceLoader = new PriceLoader();
            priceLoader.execute();
        } else {
            //NO CONNECTED
            if (factoryPriceView.getVisibility() == View.VISIBLE) factoryPriceView.setVisibility(View.GONE);
            if (loadingAnim.getVisibility() == View.VISIBLE) loadingAnim.setVisibility(View.GONE);
            if (loaderText.getVisibility() == View.VISIBLE) loaderText.setVisibility(View.GONE);
            if (noDistrictView.getVisibility() == View.VISIBLE) noDistrictView.setVisibility(View.GONE);
            noNetworkCard.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation acts like Back. Every other item also returns true, so it is reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return true;
    }
}
