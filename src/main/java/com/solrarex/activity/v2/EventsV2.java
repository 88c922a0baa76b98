/*
 * Lists events in a single-column grid. onCreate binds the list and gives an EventsPresenter a
 * non-cancelable ProgressDialog. It then starts loadEvents and attaches the presenter's adapter,
 * creating one if the presenter has none. The adapter's selection listener calls the presenter's
 * updateEmptyState.
 */
package com.solrarex.activity.v2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;

import app.ui.adapters.EventAdapter;
import app.network.listeners.EventsPresenter;

public class EventsV2 extends AppCompatActivity {
    public EventsPresenter presenter;

    public RecyclerView eventsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_ui);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.eventsTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventsList = findViewById(R.id.eventsHolder);

        //pass ui to presenter
        EventsPresenter eventsPresenter = new EventsPresenter(this);
        presenter = eventsPresenter;
        eventsPresenter.progressDialog = new ProgressDialog(eventsPresenter.context);
        eventsPresenter.progressDialog.setCancelable(false);
        // The load starts here, before the layout manager and adapter below are attached to the
        // list.
        eventsPresenter.loadEvents();
        // A span count of 1 gives one event per row, so the grid behaves like a vertical list.
        GridLayoutManager manager = new GridLayoutManager(eventsPresenter.context, 1);
        eventsPresenter.activity.eventsList.setLayoutManager(manager);
        RecyclerView list = eventsPresenter.activity.eventsList;
        EventAdapter adapter = eventsPresenter.adapter;
        if (adapter == null) {
            adapter = new EventAdapter();
            eventsPresenter.adapter = adapter;
        }
        list.setAdapter(adapter);
        // Set after attaching, on whichever adapter the presenter now holds.
        eventsPresenter.adapter.selectionListener = eventsPresenter::updateEmptyState;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is acted on; returning true marks every item as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
