/*
 * Checks the Feeds list after a login against the in-process server. The list shows author, short
 * text and designation per row in the server's order, newest first. Offline, a card appears, and
 * its retry reloads once the network is back.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in, with the USER token row written by Backend.login.
        Backend.login(context, Backend.REG, Backend.PHONE);
    }

    @Test
    public void listsTheFeedsNewestFirst() {
        Feeds activity = Robolectric.buildActivity(Feeds.class).setup().get();
        // feedsHolder turns visible only once the feeds have arrived.
        Backend.await(() -> activity.feedsHolder.getVisibility() == View.VISIBLE);
        // The same author appears in rows 0 and 2, so this checks row order as well as content.
        assertEquals(Arrays.asList("Dipankar Hazarika", "Meera Rai", "Dipankar Hazarika"), AnnouncementsV2Test.column(activity.feedsHolder, R.id.nameView));
        assertEquals("Looper caterpillar reported near Lahowal: inspect your bushes.", AnnouncementsV2Test.column(activity.feedsHolder, R.id.shortDescView).get(0));
        // Within a feed row, statusView holds the designation.
        assertEquals("Assistant Director", AnnouncementsV2Test.column(activity.feedsHolder, R.id.statusView).get(1));
    }

    @Test
    public void offline_showsTheCardAndRetryLoads() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Kept so the real network can be restored before the retry.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        Feeds activity = Robolectric.buildActivity(Feeds.class).setup().get();
        assertEquals(View.VISIBLE, activity.noNetworkCard.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(network);
        activity.noNetworkRetry.performClick();
        // The card hides at once on click, before the load finishes; await then waits for the
        // list.
        assertEquals(View.GONE, activity.noNetworkCard.getVisibility());
        Backend.await(() -> activity.feedsHolder.getVisibility() == View.VISIBLE);
        assertEquals(3, activity.feedsHolder.getAdapter().getItemCount());
    }
}
