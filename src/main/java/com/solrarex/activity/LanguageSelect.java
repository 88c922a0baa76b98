/*
 * On start the cache database is opened. If that works and a code is already stored, the language
 * is applied at once and no layout is shown. Otherwise the names are listed, and a tap turns the
 * row position into a one-based code, stores it and applies it. applyLanguage ends every path by
 * setting the resources' locale, starting LoginUI and finishing.
 */
package com.solrarex.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrarex.R;

import app.data.CacheDbHelper;

import java.sql.SQLException;
import java.util.Locale;

/**
 * First-run language choice. A stored language is applied straight away; otherwise the chosen one
 * is stored as the LANGUAGE row before moving on to LoginUI.
 */
public class LanguageSelect extends AppCompatActivity {

    public CacheDbHelper languageDatabase;
    public ListView languageList;
    public Locale locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageDatabase = new CacheDbHelper(this);
        // If open throws, the stored code is never read and the list is shown as though no
        // language had been chosen.
        boolean connected = false;
        try {
            languageDatabase.open();
            connected = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A code of -1 means no LANGUAGE row has been stored yet.
        if (connected && languageDatabase.getLanguageCode() != -1) {
            applyLanguage(languageDatabase.getLanguageCode());
            return;
        }
        setContentView(R.layout.language_select);
        languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.languagesNew)));
        // Positions are shifted to one-based codes: the third row gives code 3, which
        // applyLanguage reads back as index 2, giving "hi".
        languageList.setOnItemClickListener((parent, view, position, id) -> onLanguageSelected(position + 1));
    }

    public void onLanguageSelected(int languageCode) {
        ContentValues languageValues = new ContentValues();
        // The row id is fixed at 1, and the logged flag starts as "no" until a login changes it.
        languageValues.put("_id", 1);
        languageValues.put("languagecode", languageCode);
        languageValues.put("islogged", "no");
        languageDatabase.database.insert("LANGUAGE", null, languageValues);
        applyLanguage(languageCode);
    }

    public void applyLanguage(int languageCode) {
        // Codes must lie in 1 to 6, and this order must match the order of R.array.languagesNew,
        // or a row would apply the wrong locale.
        String[] languages = {"as", "en", "hi", "bn", "ta", "ml"};
        locale = new Locale(languages[languageCode - 1]);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        // The configuration is updated before LoginUI is started, so the new locale is already in
        // place when that screen loads its strings.
        res.updateConfiguration(conf, res.getDisplayMetrics());
        startActivity(new Intent(this, LoginUI.class));
        finish();
    }
}
