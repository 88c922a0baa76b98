/*
 * Shows one feed entry in full: onCreate reads the sender name, date-time text, designation and
 * article from the launching intent's extras and puts each into its own text view.
 */
package com.solrarex.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.solrarex.R;

public class FeedUI extends AppCompatActivity {
    public Toolbar toolbar;
    public String senderName, dateTime, designation, article;
    public AppCompatTextView nameView, dateTimeView, designationView, articleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_ui);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.feedUITitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras, the four fields stay null and the views are given null text.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            senderName = bundle.getString("NAME");
            dateTime = bundle.getString("DATENTIME");
            designation = bundle.getString("DESIGNATION");
            article = bundle.getString("ARTICLE");
        }

        nameView = findViewById(R.id.nameView);
        dateTimeView = findViewById(R.id.dateNTimeView);
        designationView = findViewById(R.id.designationView);
        articleView = findViewById(R.id.articleView);

        nameView.setText(senderName);
        dateTimeView.setText(dateTime);
        designationView.setText(designation);
        articleView.setText(article);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like Back; other items also return true, so they are reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return true;
    }
}
