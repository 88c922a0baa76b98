/*
 * Robolectric tests of the events screen, reusing the login and column helpers from
 * AnnouncementsV2Test. With a Dibrugarh profile, two events are listed with agenda, poster,
 * address and a 12-hour time. An unreachable server raises a snackbar whose action reloads the
 * list once the server is back. With nothing stored, the same snackbar appears. The server is
 * restarted after every test because some tests repoint solrarex.server.
 */
package com.solrarex.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solrarex.Backend;
import com.solrarex.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsV2Test {

    @After
    public void serverBack() throws Exception {
        Backend.start();
    }

    @Test
    public void listsTheEventsOfTheGrowersDistrict() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        EventsV2 activity = Robolectric.buildActivity(EventsV2.class).setup().get();
        // Events load asynchronously, so the test waits for exactly two rows before laying the
        // list out.
        Backend.await(() -> activity.presenter.adapter.getItemCount() == 2);
        assertEquals(Arrays.asList("Pricing of green leaf for the coming month", "Safe use of pesticides"),
                AnnouncementsV2Test.column(activity.eventsList, R.id.eventAgendaView));
        assertEquals("Dipankar Hazarika", AnnouncementsV2Test.column(activity.eventsList, R.id.eventPostedByView).get(0));
        assertEquals("Lahowal Block Office, Dibrugarh", AnnouncementsV2Test.column(activity.eventsList, R.id.eventAddressView).get(0));
        assertTrue(AnnouncementsV2Test.column(activity.eventsList, R.id.eventDateTimeView).get(0).endsWith(" 10:30 AM"));
        // Once the list has loaded, the presenter's progress dialog must be closed.
        assertFalse(activity.presenter.progressDialog.isShowing());
    }

    @Test
    public void failure_showsSnackbarAndRetryReloads() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        EventsV2 activity = Robolectric.buildActivity(EventsV2.class).setup().get();
        Backend.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.tryAgainLater), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // The server is restarted before the snackbar action is clicked, so the reload that action
        // triggers succeeds and fills the list.
        Backend.start();
        activity.findViewById(R.id.snackbar_action).performClick();
        Backend.await(() -> activity.presenter.adapter.getItemCount() == 2);
    }

    @Test
    public void noTokenOrDetailsStored_showsSnackbar() throws Exception {
        Backend.start();
        // The server runs, but no login or profile was stored in this test, so the screen has
        // nothing to send and shows the tryAgainLater snackbar.
        EventsV2 activity = Robolectric.buildActivity(EventsV2.class).setup().get();
        Backend.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.tryAgainLater), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
