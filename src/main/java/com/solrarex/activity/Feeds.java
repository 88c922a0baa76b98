/*
 * Lists feed messages fetched from the server. onCreate opens the local store that holds the
 * authorization value and calls loadFeeds, which checks connectivity and runs a background HTTP
 * request. The main-thread callback parses the reply into five parallel lists that back a
 * single-column list. A failed or unauthorized request or an empty result ends in the no-data
 * view, while no connection shows a card whose retry calls loadFeeds again. The store is closed in
 * onDestroy.
 */
package com.solrarex.activity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solrarex.R;

import app.adapters.FeedAdapter;
import app.data.FactoryDatabase;
import app.data.ServerSetting;
import app.text.DateFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feeds extends AppCompatActivity {
    /**
     * Parallel lists filled together in onPostExecute, so index i of each list belongs to the same
     * entry; messages and articles receive the same text.
     */
    public ArrayList<String> senderNames = new ArrayList<>();
    public ArrayList<String> timestamps = new ArrayList<>();
    public ArrayList<String> designations = new ArrayList<>();
    public ArrayList<String> messages = new ArrayList<>();
    public ArrayList<String> articles = new ArrayList<>();
    public RecyclerView feedsHolder;
    public Toolbar toolbar;
    public LottieAnimationView feedLoading;
    public AppCompatTextView feedLoadingText, noNetworkRetry;
    public FactoryDatabase feedDatabase;
    public CardView noNetworkCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeds);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.feedsTitle));

        // An open failure is only logged; loadFeeds still calls getAuthorization on this store.
        feedDatabase = new FactoryDatabase(this);
        try {
            feedDatabase.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        feedsHolder = findViewById(R.id.feedsHolder);
        feedLoading = findViewById(R.id.feedLoading);
        feedLoadingText = findViewById(R.id.feedLoadingText);//Feed loading animation view and related TextView
        noNetworkCard = findViewById(R.id.noNetworkCard);
        noNetworkRetry = findViewById(R.id.noNetworkRetry);

        // Retry swaps the no-network card back to the loading views before loading again, since
        // the offline branch hid them.
        noNetworkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkCard.setVisibility(View.GONE);
                feedLoading.setVisibility(View.VISIBLE);
                feedLoadingText.setVisibility(View.VISIBLE);
                loadFeeds();
            }
        });

        loadFeeds();
    }

    public final void loadFeeds() {
        // Read on every call, so a retry uses the current stored value.
        final String authorization = feedDatabase.getAuthorization();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        if (networkInfo != null && networkInfo.isConnected()) {
            // Local AsyncTask capturing authorization: doInBackground only fetches text, and
            // onPostExecute runs on the main thread to parse it and update the views.
            class FeedLoader extends AsyncTask<Void, Void, String> {

                @Override
                public String doInBackground(Void... v) {
                    final String apiUrl = ServerSetting.url("https://backend.example/api/v1/feeds");
                    String response = "";
                    try {
                        URL url = new URL(apiUrl);
                        // No request method is set, so HttpURLConnection uses its default GET.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestProperty("authorization", authorization);
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setUseCaches(false);

                        // Three outcomes become text: 200 returns the body, 401 returns a small
                        // object holding only a message, and any other code leaves the empty
                        // string.
                        int serverResponse = connection.getResponseCode();

                        if (serverResponse == 200) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder res = new StringBuilder();
                            String line;

                            // Lines are joined with no separator because readLine drops line ends;
                            // JSON does not depend on those line breaks.
                            while ((line = reader.readLine()) != null) {
                                res.append(line);
                            }

                            response = res.toString();
                            reader.close();
                        } else if (serverResponse == 401) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("message", "Unauthorized Request");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            response = String.valueOf(jsonObject);
                        }
                        connection.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("error", "false");
                            jsonObject.put("title", "Server offline");
                            jsonObject.put("message", "Sorry! Currently our server is offline.\nPlease come back later!");
                            jsonObject.put("button", "OK");
                            jsonObject.put("if", "off");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        response = String.valueOf(jsonObject);
                    }
                    return response;
                }

                @Override
                public void onPostExecute(String serverResponse) {
                    super.onPostExecute(serverResponse);
                    Log.d("FeedsDebug", "onPostExecute: " + serverResponse);

                    try {
                        // The reply must be an object whose status is "success". The 401 and
                        // offline objects have no status, and the empty string is not valid JSON,
                        // so each throws JSONException here; the lists stay empty and the no-data
                        // view is shown.
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        String responseStatus = jsonObject.getString("status");
                        if (responseStatus.equals("success")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // The array is read from the last element to the first, so the list
                            // shows entries in reverse of server order. With 3 items lastIndex is 2
                            // and i runs 2, 1, 0; an empty array gives -1 and the loop does not
                            // run.
                            int lastIndex = dataArray.length() - 1;
                            Log.d("FeedsDebug", "Lenght is " + lastIndex);
                            for (int i = lastIndex; i >= 0; i--) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String senderName = dataObject.getString("sender_name");
                                String senderDesignation = dataObject.getString("sender_designation");
                                String message = dataObject.getString("message");
                                String timestamp = dataObject.getString("timestamp");

                                senderNames.add(senderName);
                                designations.add(senderDesignation);

                                // The raw timestamp is turned into relative text by
                                // DateFormatter.timeAgo, which is given this activity as context.
                                String timeAgoStamp = new DateFormatter().timeAgo(timestamp, Feeds.this);
                                timestamps.add(timeAgoStamp);
                                messages.add(message);
                                articles.add(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The adapter is built even when the lists are empty, so the list always
                    // reflects the current data.
                    FeedAdapter feedAdapter = new FeedAdapter(Feeds.this, senderNames, timestamps, designations, messages, articles);
                    GridLayoutManager feedLayoutManager = new GridLayoutManager(Feeds.this, 1);
                    feedsHolder.setLayoutManager(feedLayoutManager);
                    feedsHolder.setAdapter(feedAdapter);

                    // With no entries, the loading animation stays up and switches to the no-data
                    // animation and text.
                    if (senderNames.size() > 0) {
                        //data found
                        feedLoading.setVisibility(View.GONE);
                        feedLoadingText.setVisibility(View.GONE);
                        feedsHolder.setVisibility(View.VISIBLE);
                    } else {
                        //data not found
                        feedLoading.setAnimation("nosaledata.json");
                        feedLoadingText.setText(getResources().getString(R.string.feeds_nodata));
                    }

                }
            }
            FeedLoader feedLoader = new FeedLoader();
            feedLoader.execute();
        } else {
            //NO CONNECTED
            feedLoading.setVisibility(View.GONE);
            feedLoadingText.setVisibility(View.GONE);
            noNetworkCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like Back; other items also return true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // the database opened in onCreate is closed with the screen
        feedDatabase.userDbHelper.close();
        super.onDestroy();
    }
}
