/*
 * Settings screen where the user picks the app language and three districts. onCreate reads the
 * stored language code from CacheDbHelper and the stored districts from the first row of
 * DistrictDatabase. It then fills the language spinner from a string array and the three district
 * spinners from the districtjson.json asset. The selection listeners receive this activity and
 * work through its public fields and flags. onSaveClicked writes the districts when
 * districtsChanged is set, and stores and applies the language when selectedLanguage differs from
 * originalLanguage. Both database objects stay open until onDestroy closes their helpers.
 */
package com.solrarex.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.District1SelectedListener;
import app.listeners.District2SelectedListener;
import app.listeners.District3SelectedListener;
import app.listeners.LanguageSelectedListener;
import app.data.CacheDbHelper;
import app.data.DistrictDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUI extends AppCompatActivity {

    public CacheDbHelper languageDatabase;
    /**
     * languageIndex holds the stored language code, which is 1-based; selectedLanguage starts at 0
     * and is compared with originalLanguage when saving.
     */
    public int languageIndex, selectedLanguage;
    public SmartMaterialSpinner<String> languageSpinner, district1Spinner, district2Spinner, district3Spinner;
    public String district1, district2, district3;
    public ConstraintLayout loadingLayout, settingsLayout;
    public List<String> languageNames = new ArrayList<>();
    public List<String> districtNames = new ArrayList<>();
    public Locale locale;
    /**
     * Nothing in this class assigns it, so any nonzero selectedLanguage counts as a change on
     * save.
     */
    public int originalLanguage = 0;
    public AppCompatButton saveButton;
    public DistrictDatabase districtDatabase;
    /**
     * districtsChanged is cleared after a districts save is reported; languageChanged is only ever
     * set to true in this class.
     */
    public boolean districtsChanged = false;
    public boolean languageChanged = false;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_ui);
        toolbar = findViewById(R.id.toolbar);
        // use the toolbar as the action bar, with a title and an up button
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.settingsUITitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        languageDatabase = new CacheDbHelper(this);
        boolean connected = false;
        try {
            // If open throws, connected stays false and languageIndex keeps its default of 0.
            languageDatabase.open();
            connected = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (connected) {
            languageIndex = languageDatabase.getLanguageCode();

        }
        districtDatabase = new DistrictDatabase(this);
        boolean districtsConnected = false;
        try {
            districtDatabase.open();
            districtsConnected = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }


        if (districtsConnected) {
            // Only the first row is read; with no row all three districts stay null, and their
            // spinners later get no hint.
            Cursor res = districtDatabase.getDistricts();
            String dist1 = null, dist2 = null, dist3 = null;
            if (res.moveToFirst()) {
                dist1 = res.getString(res.getColumnIndex("dist1"));
                dist2 = res.getString(res.getColumnIndex("dist2"));
                dist3 = res.getString(res.getColumnIndex("dist3"));
            }
            res.close();
            district1 = dist1;
            district2 = dist2;
            district3 = dist3;
        }
        languageSpinner = findViewById(R.id.languageSelector);

        district1Spinner = findViewById(R.id.dist1);
        district2Spinner = findViewById(R.id.dist2);
        district3Spinner = findViewById(R.id.dist3);
        loadingLayout = findViewById(R.id.loadingLayout);
        settingsLayout = findViewById(R.id.settingsLayout);
        saveButton = findViewById(R.id.settingsSave);
        saveButton.setOnClickListener(this::onSaveClicked);

        // The spinner hint indexes this list with languageIndex - 1, so list order must follow the
        // stored codes; for example, code 2 shows element 1.
        String[] languageData = getResources().getStringArray(R.array.languagesNew);
        languageNames.addAll(Arrays.asList(languageData));


        // The first helper is closed and a fresh one is opened, and the language code is read a
        // second time; the second read replaces the first.
        languageDatabase.languageDbHelper.close();
        languageDatabase = new CacheDbHelper(this);

        connected = false;
        try {
            languageDatabase.open();
            connected = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (connected) {
            languageIndex = languageDatabase.getLanguageCode();

        }
        languageSpinner.setItem(languageNames);
        // Stored codes start at 1, hence the minus one.
        languageSpinner.setHint(languageNames.get(languageIndex - 1));
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));

        // This is the same asset read and the same "districts" key parse as in SelectFactory.
        String json = null;
        try {
            InputStream is = getAssets().open("districtjson.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }

        boolean resolved = false;

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String name = obj.getString("districts");
                districtNames.add(name);


            }
            resolved = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The settings layout replaces the loading layout only after the asset parses; each
        // district spinner then shows its stored name as a hint until the user picks one.
        if (resolved) {
            loadingLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
            district1Spinner.setItem(districtNames);
            if (district1 != null) {
                district1Spinner.setHint(district1);

            }
            district2Spinner.setItem(districtNames);
            if (district2 != null) {
                district2Spinner.setHint(district2);

            }
            district3Spinner.setItem(districtNames);
            if (district3 != null) {
                district3Spinner.setHint(district3);

            }

        }
        // These listeners are attached even when parsing failed and the spinners have no items.
        district1Spinner.setOnItemSelectedListener(new District1SelectedListener(this));
        district2Spinner.setOnItemSelectedListener(new District2SelectedListener(this));
        district3Spinner.setOnItemSelectedListener(new District3SelectedListener(this));



    }

    /**
     * Writes only what changed, then reports with a toast; if nothing changed it returns without a
     * toast.
     */
    public void onSaveClicked(View view) {
        if (districtsChanged) {
            // The district helper is closed and the database is reopened before writing.
            districtDatabase.districtDbHelper.close();
            districtDatabase = new DistrictDatabase(this);
            boolean connected = false;
            try {
                districtDatabase.open();
                connected = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }


            if (connected) {
                String saveDist1 = district1;
                String saveDist2 = district2;
                String saveDist3 = district3;
                // If the table has no rows, a single row is inserted; otherwise the row with _id 1
                // is updated, so a first save inserts and later saves overwrite.
                boolean resultExists = false;
                String[] columns = new String[]{"_id", "dist1", "dist2", "dist3"};
                Cursor res = districtDatabase.database.query("DISTRICTS", columns, null, null, null, null, null);
                if (res.moveToFirst()) {
                    resultExists = true;
                }
                res.close();

                if (!resultExists) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("dist1", saveDist1);
                    initialValues.put("dist2", saveDist2);
                    initialValues.put("dist3", saveDist3);
                    districtDatabase.database.insert("DISTRICTS", null, initialValues);
                } else {
                    ContentValues newVersion = new ContentValues();
                    newVersion.put("dist1", saveDist1);
                    newVersion.put("dist2", saveDist2);
                    newVersion.put("dist3", saveDist3);
                    districtDatabase.database.update("DISTRICTS", newVersion, "_id = 1", null);
                }
            }

        }
        // Codes 1 to 6 map to locale tags; any other nonzero code applies no locale but is still
        // stored.
        if (selectedLanguage != originalLanguage) {
            if (selectedLanguage == 1) {
                // applyLanguage restarts and finishes this activity, but this method keeps
                // running, so the code write and the toast below still happen.
                applyLanguage("as");
            } else if (selectedLanguage == 2) {
                applyLanguage("en");
            } else if (selectedLanguage == 3) {
                applyLanguage("hi");

            } else if (selectedLanguage == 4) {
                applyLanguage("bn");
            } else if (selectedLanguage == 5) {
                applyLanguage("ta");
            } else if (selectedLanguage == 6) {
                applyLanguage("ml");
            }
            languageChanged = true;
            ContentValues languageValues = new ContentValues();
            languageValues.put("languagecode", selectedLanguage);
            // The language code lives in row _id 1 of the LANGUAGE table.
            languageDatabase.database.update("LANGUAGE", languageValues, "_id = 1", null);
        }
        String text;

        if (districtsChanged && languageChanged) {
            text = "Language and District has been saved. Restart the app to see changes.";
            // Clearing the flag stops a later save without a new district choice from writing the
            // districts again.
            districtsChanged = false;
        } else if (districtsChanged) {
            districtsChanged = false;
            text = "Districts has been changed";
        } else if (languageChanged) {
            text = "Language has been changed, Restart app to see changes";

        } else {
            // Nothing changed, so no toast is shown.
            return;
        }

        Toast.makeText(this, text, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers are closed here, and onCreate always creates both objects.
        languageDatabase.languageDbHelper.close();
        districtDatabase.districtDbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;

    }

    /**
     * The tag "no" only shows a toast. Any other tag sets that locale on the resources'
     * configuration and reloads the screen by starting a new instance of this activity and
     * finishing the current one.
     */
    public void applyLanguage(String lang) {
        if (lang.equals("no")) {
            Toast.makeText(this, "Language already selected!", Toast.LENGTH_SHORT).show();
        } else {
            locale = new Locale(lang);
            Resources res = getResources();

            DisplayMetrics dm = res.getDisplayMetrics();

            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            Intent intent = new Intent(SettingsUI.this, SettingsUI.class);
            intent.putExtra(null, lang);
            startActivity(intent);
            finish();

        }
    }
}
