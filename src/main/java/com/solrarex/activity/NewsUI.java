/*
 * Shows a single news entry. The name, date and time, designation, subject and article text are
 * read from the launching intent's extras under the keys NAME, DATENTIME, DESIGNATION, SUB and
 * ARTICLE, and each one is put into its own text view.
 */
package com.solrarex.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.solrarex.R;

public class NewsUI extends AppCompatActivity {
    public Toolbar toolbar;
    public String nameText, dateTimeText, designationText, subjectText, articleText;
    public AppCompatTextView nameView, dateTimeView, designationView, subjectView, articleView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_ui);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("News & Feed");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If there are no extras, the five strings stay null and are passed to the views as they
        // are.
        if(getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            // These keys must match the ones the sender uses. A key that is missing gives null for
            // that field only.
            nameText = bundle.getString("NAME");
            dateTimeText = bundle.getString("DATENTIME");
            designationText = bundle.getString("DESIGNATION");
            subjectText = bundle.getString("SUB");
            articleText = bundle.getString("ARTICLE");
        }
        nameView = findViewById(R.id.nameView);
        dateTimeView = findViewById(R.id.dateNTimeView);
        designationView = findViewById(R.id.designationView);
        subjectView = findViewById(R.id.subView);
        articleView = findViewById(R.id.articleView);
        nameView.setText(nameText);
        dateTimeView.setText(dateTimeText);
        designationView.setText(designationText);
        subjectView.setText(subjectText);
        articleView.setText(articleText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, not just the home arrow, so the event always counts as
        // handled.
        return true;

    }
}
