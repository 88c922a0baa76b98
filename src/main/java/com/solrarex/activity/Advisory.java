/*
 * Shows a toolbar, a list, a loading spinner and a status line. onCreate checks the GrowerLocation
 * updated flag first and then the network, and only when both pass does it call loadAdvisories.
 * That fetch runs off the main thread, and showAdvisories then fills the headings and contents
 * lists given to the adapter, so notifyDataSetChanged is enough to display the rows.
 */
package com.solrarex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AdvisoryAdapter;
import app.weather.task.AdvisoryLoadTask;

import com.solrarex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the crop advisories for the garden's grid, fetched the way AdvisoryLoadTask fetches them,
 * one row per advisory under the title of its day.
 */
public class Advisory extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView advisoryHolder;
    public ProgressBar loadingView;
    public AppCompatTextView statusView;
    /**
     * Filled in parallel by showAdvisories, one heading for each content entry; both lists are
     * handed to the adapter when it is created.
     */
    public ArrayList<String> headings = new ArrayList<>(), contents = new ArrayList<>();
    public AdvisoryAdapter advisoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advisory);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.advisory));
        advisoryHolder = findViewById(R.id.advisoryHolder);
        loadingView = findViewById(R.id.advisoryLoading);
        statusView = findViewById(R.id.advisoryStatus);
        advisoryAdapter = new AdvisoryAdapter(headings, contents);
        advisoryHolder.setLayoutManager(new LinearLayoutManager(this));
        advisoryHolder.setAdapter(advisoryAdapter);

        SharedPreferences preferences = getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE);
        // GetLocation sets this flag after saving a location. Without it the screen shows the
        // no-location message and makes no request.
        if (!preferences.getBoolean("updated", false)) {
            loadingView.setVisibility(View.GONE);
            statusView.setText(getString(R.string.gardenNoLocMessage));
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that case is treated the same as being offline.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnected()) {
            loadAdvisories();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // The dialog cannot be cancelled, so the only way out is OK, which finishes the
            // activity.
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getString(R.string.noNetworkTitle));
            alertDialog.setMessage(getString(R.string.noNetworkMesage));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), (dialog, which) -> finish());
            alertDialog.show();
        }
    }

    public final void loadAdvisories() {
        // doInBackground runs on a worker thread and onPostExecute on the main thread, so views
        // and lists are touched only in showAdvisories.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, String> advisoryLoader = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return new AdvisoryLoadTask(Advisory.this).doInBackground();
            }

            @Override
            protected void onPostExecute(String result) {
                showAdvisories(result);
            }
        };
        advisoryLoader.execute();
    }

    /**
     * Reads data.day1, day2 and day3; each advisory becomes a row headed by its day.
     */
    public void showAdvisories(String result) {
        String[] days = {"day1", "day2", "day3"};
        // titles[i] heads the rows taken from days[i], so both arrays must keep the same order and
        // length.
        String[] titles = {getString(R.string.today), getString(R.string.tomorrow), getString(R.string.dayAfter)};
        // A null result means no grid was found for the garden.
        if (result != null) {
            try {
                JSONObject data = new JSONObject(result).getJSONObject("data");
                for (int i = 0; i < days.length; i++) {
                    // optJSONArray gives null for a missing day, which the loop condition treats
                    // as no advisories rather than as an error.
                    JSONArray day = data.optJSONArray(days[i]);
                    for (int j = 0; day != null && j < day.length(); j++) {
                        headings.add(titles[i]);
                        // An entry without an advisory string throws JSONException, which ends the
                        // parse; rows added before it stay in the lists.
                        contents.add(day.getJSONObject(j).getString("advisory"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs after a null result or a parse failure too, so the spinner is hidden either
        // way.
        advisoryAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        // For example, day1 with two entries and no day2 or day3 gives two rows headed by the
        // today string. Empty data leaves both lists empty, and the no-advisory message shows.
        if (headings.size() == 0) {
            statusView.setText(getString(R.string.weatherUINoAdvisory));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // True is returned for every item, so no menu item reaches the default handling.
        return true;
    }
}
