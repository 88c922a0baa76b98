/*
 * Shows a one-column list of news entries. Six parallel string lists are filled with ten
 * placeholder entries, and all six are handed to NewsAdapter. The toolbar's home arrow goes back
 * through onBackPressed.
 */
package com.solrarex.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;

import app.adapters.NewsAdapter;

import java.util.ArrayList;

public class NewsFeed extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * The six lists are parallel: index i in each one belongs to the same entry. They are only
     * filled together in the loop below, so they always stay the same length.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    public ArrayList<String> numbers = new ArrayList<>();
    public ArrayList<String> subjects = new ArrayList<>();
    public ArrayList<String> designations = new ArrayList<>();
    public ArrayList<String> articles = new ArrayList<>();
    public RecyclerView recyclerView;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.latest_news);
        recyclerView = findViewById(R.id.newsHolder);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("News & Feed");
        // Fills ten placeholder entries.
        for(int i=0; i<10; i++){
            names.add("Jordan Reed "+i);
            dates.add("16-08-2019 10:30 AM "+i);
            numbers.add(" "+i+" ");
            subjects.add("This is Subject "+i);
            designations.add("This is Short Description "+i);
            articles.add("This is Article "+i);
        }
        NewsAdapter adapter = new NewsAdapter(NewsFeed.this, names, dates, numbers, subjects, designations, articles);
        // A span count of 1 puts one item in each row, so the grid works as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(NewsFeed.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow acts. It leads to onBackPressed, which finishes this screen unless
        // the back press is handled elsewhere.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so each menu event is treated as handled, even when it was
        // not the home arrow.
        return true;

    }
}
