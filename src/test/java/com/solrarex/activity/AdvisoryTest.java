/*
 * Checks the Advisory screen in three states. With a logged-in grower and a saved garden location,
 * it lists advisories for today, tomorrow and the day after, and the status line stays empty. With
 * no location, it shows a prompt and an empty list. Offline, it shows a dialog whose positive
 * button finishes the screen. Login and location come from helpers in the v2 test classes.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;
import com.solrarex.activity.v2.GrowerGardenV2Test;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvisoryTest {

    @Test
    public void listsTheAdvisoriesOfTheGardensGrid() throws Exception {
        // Login and location are stored before the screen is built; the second test shows the
        // screen checks for a location as it starts.
        AnnouncementsV2Test.loginIn("Dibrugarh");
        GrowerGardenV2Test.locate("27.4728", "94.9120");
        Advisory activity = Robolectric.buildActivity(Advisory.class).setup().get();
        // loadingView turning GONE marks the end of the load; await pumps the main looper so the
        // background result is delivered.
        Backend.await(() -> activity.loadingView.getVisibility() == View.GONE);
        // column collects the text of the given view id from each row, in row order.
        assertEquals(Arrays.asList(activity.getString(R.string.today), activity.getString(R.string.tomorrow), activity.getString(R.string.dayAfter)),
                AnnouncementsV2Test.column(activity.advisoryHolder, R.id.advisoryHeading));
        assertEquals(Arrays.asList("Heavy rain likely: postpone fertiliser application.", "Clear drains to avoid waterlogging.", "Resume plucking on a 7-day round."),
                AnnouncementsV2Test.column(activity.advisoryHolder, R.id.advisoryMainContent));
        // An empty status line means no error or prompt replaced the list.
        assertEquals("", activity.statusView.getText().toString());
    }

    @Test
    public void withoutLocation_asksForIt_andOffline_showsTheDialog() {
        // Robolectric gives each test fresh application data, so no location is stored yet.
        Advisory noLocation = Robolectric.buildActivity(Advisory.class).setup().get();
        assertEquals(noLocation.getString(R.string.gardenNoLocMessage), noLocation.statusView.getText().toString());
        assertEquals(0, noLocation.advisoryAdapter.getItemCount());

        GrowerGardenV2Test.locate("27.4728", "94.9120");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Advisory offline = Robolectric.buildActivity(Advisory.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets work posted by the click run before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
