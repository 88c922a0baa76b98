/*
 * Shows factory green leaf prices by district. onCreate binds the views and wires the search field
 * to filter the presenter's adapter. It fills the district spinner from a bundled JSON asset and
 * sends selections to a DistrictSelectionListener that holds the GreenLeafPricePresenter. The
 * presenter drives the progress dialog through showProgressDialog and hideProgress.
 */
package com.solrarex.activity.v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.network.listeners.DistrictSelectionListener;
import app.network.listeners.GreenLeafPricePresenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GreenLeafPriceV2 extends AppCompatActivity {
    public GreenLeafPricePresenter presenter;
    public ProgressDialog progressDialog;

    public SmartMaterialSpinner<String> districtSpinner;
    public MaterialTextView infoText;
    public ShapeableImageView infoIcon;
    public RecyclerView factoryPriceList;
    public MaterialTextView mbpText;
    public MaterialTextView mbpValueText;
    public MaterialTextView unitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.green_leaf_price_v2);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.factoryPriceTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Non-cancelable, so the back button cannot dismiss the dialog while it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        districtSpinner = findViewById(R.id.districtSelectorView);
        TextInputEditText factoryNameField = findViewById(R.id.searchField);
        factoryPriceList = findViewById(R.id.factoryPriceHolder);
        infoIcon = findViewById(R.id.infoIcon);
        infoText = findViewById(R.id.infoText);
        mbpText = findViewById(R.id.mbpText);
        mbpValueText = findViewById(R.id.mbpView);
        unitText = findViewById(R.id.unitView);
        // Registered before the presenter exists; the watcher reads the presenter field only when
        // the text changes.
        factoryNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters on the whole current text. Until the presenter has an adapter,
                // typing has no effect.
                if (presenter.adapter != null) presenter.adapter.getFilter().filter(s);
            }
        });

        GreenLeafPricePresenter pricePresenter = new GreenLeafPricePresenter(this);
        presenter = pricePresenter;

        // district names come from a bundled JSON asset; the list is null if it can not be parsed
        Context context = pricePresenter.context;
        ArrayList<String> districts = new ArrayList<>();
        String json;
        try {
            // available() sizes the buffer for the asset, one read fills it, and the bytes are
            // decoded as UTF-8.
            InputStream stream = context.getAssets().open("districtjson.json");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            json = null;
        }
        try {
            // Expects an array of objects, each with a "districts" string. For example,
            // [{"districts":"A"},{"districts":"B"}] yields ["A","B"]. A missing key or a
            // non-object element throws JSONException, which discards the whole list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                districts.add(array.getJSONObject(i).getString("districts"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            districts = null;
        }
        // The presenter and the spinner get the same list instance, so spinner positions match
        // entries in presenter.districts.
        pricePresenter.districts = districts;
        pricePresenter.activity.districtSpinner.setItem(districts);
        pricePresenter.activity.districtSpinner.setOnItemSelectedListener(new DistrictSelectionListener(pricePresenter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Replaces any previous message, then shows the dialog.
     */
    public void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Can be called whether or not the dialog is showing; only a visible dialog is dismissed.
     */
    public void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
