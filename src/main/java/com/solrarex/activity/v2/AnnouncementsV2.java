/*
 * Builds the announcements screen: it binds the toolbar, empty-state views, progress bar and list,
 * then hands itself to an AnnouncementsPresenter that owns the loading. The presenter reads the
 * list back through its view field, so every view is looked up before the presenter is created.
 * The adapter's selection listener is a static field pointing at the presenter's updateEmptyState.
 * Its load-more listener belongs to the adapter instance and calls refresh. loadAnnouncements runs
 * last, once the list has a layout manager and an adapter.
 */
package com.solrarex.activity.v2;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.solrarex.R;

import app.ui.adapters.AnnouncementAdapter;
import app.listeners.ProgressDialogActivity;
import app.network.listeners.AnnouncementsPresenter;

/**
 * The public view fields are shared with AnnouncementsPresenter, which reaches them through its
 * view field.
 */
public class AnnouncementsV2 extends ProgressDialogActivity {
    public AnnouncementsPresenter presenter;
    public ConstraintLayout parentLayout;

    public ShapeableImageView emptyImage;
    public MaterialTextView statusText;
    public LinearProgressIndicator progressBar;

    public RecyclerView announcementList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcements_v2);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.announcementsTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parentLayout = findViewById(R.id.parentView);

        emptyImage = findViewById(R.id.nothing);
        statusText = findViewById(R.id.statusText);

        announcementList = findViewById(R.id.announcementHolder);

        progressBar = findViewById(R.id.progressBar);

        //pass ui to presenter
        AnnouncementsPresenter announcementsPresenter = new AnnouncementsPresenter(this);
        presenter = announcementsPresenter;
        announcementsPresenter.adapter = new AnnouncementAdapter();
        // This field is static, so each new screen replaces the callback and only the latest
        // presenter hears selection changes.
        AnnouncementAdapter.selectionListener = announcementsPresenter::updateEmptyState;
        announcementsPresenter.view.announcementList.setLayoutManager(new LinearLayoutManager(announcementsPresenter.context));
        announcementsPresenter.view.announcementList.setAdapter(announcementsPresenter.adapter);
        announcementsPresenter.adapter.loadMoreListener = announcementsPresenter::refresh;
        // Called after the adapter is attached, so loaded rows have a list to land in.
        announcementsPresenter.loadAnnouncements();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is acted on, but returning true marks every item as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
