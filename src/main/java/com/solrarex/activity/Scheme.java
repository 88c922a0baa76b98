/*
 * Shows a list of schemes fetched page by page from a server. onCreate opens two local stores,
 * which then supply the auth token and user id for every request. loadSchemes checks the network
 * and fetches one page on an AsyncTask; back on the main thread, it appends each scheme to six
 * parallel lists that a SchemeAdapter reads. nextPageUrl carries the paging state: page 0 uses the
 * fixed schemes address plus the user id, and any other number follows nextPageUrl. The adapter's
 * callback and the no-network retry both lead back into loadSchemes.
 */
package com.solrarex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solrarex.R;

import app.adapters.SchemeAdapter;
import app.data.ApiClient;
import app.data.ChatStore;
import app.data.FactoryDatabase;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scheme extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView schemesHolder;
    /**
     * Parallel lists: entry i of each, together with entry i of hasAttachments and attachmentUrls,
     * describes one scheme. A parsed scheme adds exactly one entry to all six, and only once every
     * field it needs has been read, so their sizes stay equal. A date that fails to parse is
     * stored as null.
     */
    public ArrayList<String> schemeNames = new ArrayList<>(),schemeDetails = new ArrayList<>(), validUptoDates = new ArrayList<>(), lastApplicationDates = new ArrayList<>();
    public ArrayList<Boolean> hasAttachments = new ArrayList<>();
    /**
     * Null for a scheme without attachments; otherwise one URL per slot, and a slot stays null if
     * its element could not be read.
     */
    public ArrayList<String[]> attachmentUrls = new ArrayList<>();
    public FactoryDatabase dbHelper;
    public ChatStore schemeRepo;
    public LottieAnimationView loadingAnimation,recyclerLoadingAnimation;
    public AppCompatTextView loadingText;
    public CardView noNetworkCard;
    public AppCompatTextView noNetworkRetry;
    public ConstraintLayout schemesView;
    /**
     * Null until a page has been parsed, then the URL of the following page, or the text null once
     * the last page has been reached.
     */
    public String nextPageUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schemes);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.schemesTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        schemesHolder = findViewById(R.id.schemesHolder);
        loadingAnimation = findViewById(R.id.schemeLoading);
        loadingText = findViewById(R.id.schemeLoadingText);
        recyclerLoadingAnimation = findViewById(R.id.recyclerLoading);
        noNetworkCard = findViewById(R.id.noNetworkCard);
        noNetworkRetry = findViewById(R.id.noNetworkRetry);
        schemesView = findViewById(R.id.schemesView);
        noNetworkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes on from the page that could not be loaded: page 0 until a first page has
                // arrived, then nextPageUrl.
                retryLoad(Scheme.this, nextPageUrl == null ? 0 : 1);
            }
        });
        // If either store fails to open, no page is requested; when the first open throws, the
        // second is not attempted.
        boolean successful = true;
        dbHelper = new FactoryDatabase(this);
        schemeRepo = new ChatStore(this);
        try {
            dbHelper.open();
            schemeRepo.open();
        } catch (SQLException sqlException) {
            successful = false;
            sqlException.printStackTrace();
        }
        if (successful) {
            loadSchemes(0);
        }
    }

    /**
     * Page 0 asks for the first page, and any other number asks for the page at nextPageUrl; the
     * number itself goes no further. Without a network, the no-network card replaces the list and
     * nothing is fetched.
     */
    public final void loadSchemes(int pageNumber) {
        // Read on the main thread before the task starts; the background work only uses these
        // captured values.
        String authToken = dbHelper.getAuthorization();
        String senderId = schemeRepo.getUserId();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if(isConnected){
            schemesView.setVisibility(View.VISIBLE);
            noNetworkCard.setVisibility(View.GONE);
        } else {
                schemesView.setVisibility(View.GONE);
                noNetworkCard.setVisibility(View.VISIBLE);
                return;
        }
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, String> schemesLoader = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                ApiClient apiClient;
                // Each call builds its own ApiClient; the raw response text is what onPostExecute
                // receives.
                if(pageNumber==0) {
                    apiClient = new ApiClient();
                    String url = app.data.ServerSetting.url("https://schemes-api.example/api/v1/schemes/") + senderId;
                    result = apiClient.sendRequest(url, authToken, "GET", false, false);
                } else {
                    // The text null means the previous page was the last, so no request is sent
                    // and onPostExecute receives null. The comparison ignores case.
                    if(nextPageUrl.equalsIgnoreCase("null")){
                        return null;
                    } else {
                        apiClient = new ApiClient();
                        result = apiClient.sendRequest(nextPageUrl, authToken, "GET", false, false);
                    }
                }
                return result;
            }
            @SuppressLint("SimpleDateFormat")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Null means there is nothing to add: only the footer animation is stopped, and
                // the lists, adapter and empty state are left as they were.
                if(result==null){
                   if(recyclerLoadingAnimation.isAnimating()){
                       recyclerLoadingAnimation.cancelAnimation();
                       recyclerLoadingAnimation.setVisibility(View.GONE);
                   }
                   return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Any other status adds nothing and keeps nextPageUrl, but the adapter and
                    // empty state below are still set up, so a failed first page shows the no-data
                    // state.
                    if (status.equalsIgnoreCase("success")) {
                        JSONObject schemesData = jsonObject.getJSONObject("data");
                        JSONArray schemesArray = schemesData.getJSONArray("data");
                        for (int i = 0; i < schemesArray.length(); i++) {
                            JSONObject innerObject = schemesArray.getJSONObject(i);
                                String schemeName = innerObject.getString("scheme_name");
                                String schemeDetail = innerObject.getString("scheme_details");
                                String validUpto = innerObject.getString("valid_upto");
                                SimpleDateFormat inputFormat, outputFormat;
                                // Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy; text
                                // that does not parse leaves a null for this scheme rather than
                                // skipping the scheme.
                                inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedValidUpto;
                                try {
                                    Date writtenDate = inputFormat.parse(validUpto);
                                    formattedValidUpto = outputFormat.format(writtenDate);
                                } catch (ParseException e) {
                                    formattedValidUpto = null;
                                    e.printStackTrace();
                                }
                                String lastApplication = innerObject.getString("last_date_of_application");
                                SimpleDateFormat lastInputFormat, lastOutputFormat;
                                lastInputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                lastOutputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedLastDate;
                                try {
                                    Date lastDate = lastInputFormat.parse(lastApplication);
                                    formattedLastDate = lastOutputFormat.format(lastDate);
                                } catch (ParseException e) {
                                    formattedLastDate = null;
                                    e.printStackTrace();
                                }
                                // A missing attachments key throws JSONException here, before this
                                // scheme is added, and ends parsing of the rest of the page.
                                if (innerObject.getJSONArray("attachments").length() > 0) {
                                    hasAttachments.add(true);
                                    JSONArray jsonAttachUrls = innerObject.getJSONArray("attachments");
                                    String[] attachUrls = new String[jsonAttachUrls.length()];
                                    for (int j = 0; j < jsonAttachUrls.length(); j++) {
                                        try {
                                            attachUrls[j] = jsonAttachUrls.getString(j);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    attachmentUrls.add(attachUrls);
                                }else{
                                    hasAttachments.add(false);
                                    attachmentUrls.add(null);
                                }
                                schemeNames.add(schemeName);
                                schemeDetails.add(schemeDetail);
                                validUptoDates.add(formattedValidUpto);
                                lastApplicationDates.add(formattedLastDate);
                        }
                        // Stored for the next call to loadSchemes with a non-zero page. A page
                        // without this key is the last one too, so it reads as "null".
                        nextPageUrl = schemesData.optString("next_page_url", "null");
                        Log.d("appdebug",nextPageUrl);
                    }
                } catch (JSONException e) {
                    // A JSON error partway through keeps the schemes added so far and leaves
                    // nextPageUrl as it was. The adapter code below still runs.
                    e.printStackTrace();
                }
                // The first page attaches an adapter over the full lists; later pages only tell it
                // that the lists grew, so the list keeps its scroll position.
                SchemeAdapter schemeAdapter = (SchemeAdapter) schemesHolder.getAdapter();
                if (schemeAdapter == null) {
                    schemeAdapter = new SchemeAdapter(Scheme.this, schemeNames,schemeDetails, validUptoDates, lastApplicationDates, hasAttachments, attachmentUrls);
                    GridLayoutManager layoutManager = new GridLayoutManager(Scheme.this, 1);
                    schemesHolder.setLayoutManager(layoutManager);
                    schemesHolder.setAdapter(schemeAdapter);
                } else {
                    schemeAdapter.notifyDataSetChanged();
                }
                if(recyclerLoadingAnimation.isAnimating()){
                    recyclerLoadingAnimation.cancelAnimation();
                    recyclerLoadingAnimation.setVisibility(View.GONE);
                }
                // Any scheme at all, from this page or an earlier one, hides the full-screen
                // loader. With none, the loader stays and its animation and text switch to the
                // no-data state.
                if (schemeNames.size() > 0) {
                    schemesHolder.setVisibility(View.VISIBLE);
                    loadingAnimation.cancelAnimation();
                    loadingAnimation.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                } else {
                    schemesHolder.setVisibility(View.GONE);
                    loadingAnimation.setAnimation("nosaledata.json");
                    loadingText.setText(getString(R.string.feeds_nodata));
                }
                // the adapter asks for the next page through this listener
                schemeAdapter.callback = Scheme.this::reloadNextPage;
            }
        };
        schemesLoader.execute();
    }


    /**
     * Static entry for the retry button; it passes the page choice straight to loadSchemes.
     */
    public static void retryLoad(Scheme scheme, int pageNumber){
        scheme.loadSchemes(pageNumber);
    }

    /**
     * The argument is not read: this always requests the page at nextPageUrl. The footer animation
     * starts after the task is queued, and onPostExecute, which runs later on the main thread,
     * stops it.
     */
    public void reloadNextPage(int pageNumber) {
        int nextPage = 1;
        loadSchemes(nextPage);
        recyclerLoadingAnimation.setVisibility(View.VISIBLE);
        recyclerLoadingAnimation.playAnimation();
    }

    public interface RetryListener {
        void onRetry(int pageNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the stores that onCreate opened; one that failed to open has no helper.
        if (dbHelper.userDbHelper != null) {
            dbHelper.userDbHelper.close();
        }
        if (schemeRepo.dbHelper != null) {
            schemeRepo.dbHelper.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


}
