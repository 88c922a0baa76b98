/*
 * Shows the grower's garden details and lets the grower change the garden location. onCreate reads
 * name, village and district from USER_DETAILS and coordinates from a LocationDao, then writes
 * them into labelled views through a GardenLocationHelper. It also wires the knowledge-center card
 * and the location button to the helper. A location picked elsewhere returns through
 * onActivityResult under request code 901. There the coordinates are posted with the authorization
 * token through a ChatLoader whose static callback reports to the helper. The helper's progress
 * dialog is created at the end of onCreate and shown during the update.
 */
package com.solrarex.activity.v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.circularreveal.CircularRevealLinearLayout;
import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.data.ChatStore;
import app.data.FactoryDatabase;
import app.data.LocationDao;
import app.network.listeners.GardenLocationHelper;
import app.api.ChatLoader;
import app.api.JsonBodyRequest;

import com.android.volley.toolbox.Volley;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public view fields are shared with GardenLocationHelper, which reaches them through its
 * garden field.
 */
public class GrowerGardenV2 extends AppCompatActivity {
    public GardenLocationHelper presenter;

    public CircularRevealLinearLayout actionsLayout;
    public ConstraintLayout parentLayout;
    public MaterialTextView gardenNameText;
    public MaterialTextView gardenVillageText;
    public MaterialTextView gardenDistrictText;
    public MaterialTextView gardenLocationText;
    public MaterialTextView locationInfoText;
    public MaterialCardView knowledgeCenterCard;
    public MaterialButton locationUpdateButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check activity request code and update garden location if required
        if (requestCode == 901 && data != null) {
            //get location details from the returned intent
            Location loc = data.getParcelableExtra("LOCATION");
            GardenLocationHelper helper = presenter;
            // Precondition: the returned intent carries a Location under "LOCATION".
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            String message = helper.context.getString(R.string.updating);
            ProgressDialog dialog = helper.progressDialog;
            // The dialog is built at the end of onCreate, so it is null-checked here before use.
            if (dialog != null) {
                dialog.setMessage(message);
                helper.progressDialog.show();
            }
            // the loader is created once and reports its results to the helper
            if (helper.api == null) {
                // Built only when the helper has no loader, so the static callback is set once per
                // loader.
                helper.api = new ChatLoader();
                // generalCallback is static, so the latest helper to create a loader receives the
                // general results.
                ChatLoader.generalCallback = helper::onLocationResponse;
            }
            ChatLoader loader = helper.api;
            Context context = helper.context;
            String token = helper.token;
            // The token is read from FactoryDatabase once and cached on the helper, so later
            // updates skip the database.
            if (token == null) {
                FactoryDatabase tokenDb;
                try {
                    tokenDb = new FactoryDatabase(context);
                    tokenDb.open();
                } catch (SQLException e) {
                    e.printStackTrace();
                    tokenDb = null;
                }
                token = tokenDb.getAuthorization();
                helper.token = token;
            }
            JSONObject body;
            try {
                body = new JSONObject();
                // Coordinates are sent as strings; for example, 6.9271 becomes "6.9271".
                body.put("lat", String.valueOf(latitude));
                body.put("lon", String.valueOf(longitude));
            } catch (JSONException e) {
                e.printStackTrace();
                body = null;
            }
            // The body is posted with the token. The outcome goes to notifyLocationUpdate or to
            // the loader's onLocationUpdateError.
            Request<?> request = new JsonBodyRequest(loader, Request.Method.POST, app.data.ServerSetting.url("https://api.grower-portal.example/api/v1/grower-location"), body,
                    (Response.Listener<JSONObject>) ChatLoader::notifyLocationUpdate, loader::onLocationUpdateError, token);
            // The loader's retry policy sets the timeout and retry behaviour for this POST.
            request.setRetryPolicy(loader.retryPolicy);
            Volley.newRequestQueue(context).add(request);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grower_garden);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.gardenV2Title));

        gardenNameText = findViewById(R.id.gardenNameView);
        gardenVillageText = findViewById(R.id.gardenVillView);
        gardenDistrictText = findViewById(R.id.gardenDistView);
        gardenLocationText = findViewById(R.id.gardenLocView);
        knowledgeCenterCard = findViewById(R.id.gardenKnowledgeCenter);
        locationUpdateButton = findViewById(R.id.locationUpdateBtn);
        parentLayout = findViewById(R.id.parentView);
        locationInfoText = findViewById(R.id.locationInfo);
        actionsLayout = findViewById(R.id.gardenActionsView);

        //pass ui to presenter
        GardenLocationHelper helper = new GardenLocationHelper(this);
        presenter = helper;
        Context context = helper.context;
        LocationDao locationDb = null;
        ChatStore userDb;
        try {
            userDb = new ChatStore(context);
            userDb.open();
        } catch (SQLException e) {
            e.printStackTrace();
            userDb = null;
        }
        // Only _id and the three garden text columns are requested.
        String[] columns = {"_id", "gname", "gvillage", "gdist"};
        Cursor cursor = userDb.database.query("USER_DETAILS", columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
        }
        // True when the table has at least one row; only the first row is read.
        boolean hasRow = cursor.moveToFirst();
        String first = "n/a";
        String name;
        String village;
        String district;
        if (hasRow) {
            name = cursor.getString(cursor.getColumnIndex("gname"));
            village = cursor.getString(cursor.getColumnIndex("gvillage"));
            district = cursor.getString(cursor.getColumnIndex("gdist"));
            cursor.close();
        } else {
            // With no user row, all three fields show "n/a".
            name = "n/a";
            village = "n/a";
            district = "n/a";
            cursor.close();
        }
        try {
            LocationDao dao = new LocationDao(context);
            dao.open();
            locationDb = dao;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        String second;
        if (locationDb != null) {
            // The first two entries become the two halves of the location text; for example, "7.1"
            // and "80.5" display as "7.1/80.5".
            String[] location = locationDb.getCoordinates();
            first = location[0];
            second = location[1];
        } else {
            // If the DAO cannot be opened, both halves stay "n/a", so the text reads "n/a/n/a".
            second = "n/a";
        }
        // Each label string is followed by a space and its value, for example the garden-name
        // label, a space, then the name.
        helper.garden.gardenNameText.setText(helper.context.getString(R.string.gardenName) + " " + name);
        helper.garden.gardenVillageText.setText(helper.context.getString(R.string.gardenVillage) + " " + village);
        helper.garden.gardenDistrictText.setText(helper.context.getString(R.string.gardenDistrict) + " " + district);
        helper.garden.gardenLocationText.setText(helper.context.getString(R.string.gardenLocation) + " " + first + "/" + second);
        // Runs after every text view is filled.
        helper.refreshGardenCard();
        helper.garden.knowledgeCenterCard.setOnClickListener(helper::openKnowledge);
        helper.garden.locationUpdateButton.setOnClickListener(helper::openLocationPicker);
        // Built last, so onActivityResult finds it null and skips showing it if a result arrives
        // before this point.
        helper.progressDialog = new ProgressDialog(helper.context);
        helper.progressDialog.setCancelable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Unlike the other screens, this one returns the superclass result instead of always
        // returning true.
        return super.onOptionsItemSelected(item);
    }
}
