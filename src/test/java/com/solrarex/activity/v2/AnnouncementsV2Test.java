/*
 * Robolectric tests of the announcements screen against the test Backend. A grower is logged in
 * with a profile in one district, and the activity loads that district's announcements page by
 * page through its presenter. The tests cover paging triggered when the last row binds, the empty
 * state for a district with no announcements, and a snackbar when the server address points at an
 * unreachable port. Setting solrarex.server redirects later requests, so every test ends with
 * Backend.start to bring the server back.
 */
package com.solrarex.activity.v2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.Backend;
import com.solrarex.R;

import app.data.ChatStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsV2Test {

    /** Logs the grower in with a garden in the given district, as the profile stores it. */
    public static void loginIn(String district) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.login(context, Backend.REG, Backend.PHONE);
        ChatStore store = new ChatStore(context).open();
        store.insertUserDetails("Ranjit Gogoi", "ranjit.gogoi@mail.example", "101", "u-101", "Male", "OBC", Backend.REG, "",
                Backend.PHONE, "Assam", "1", "Gogoi Small Tea Garden", district, "Lahowal", "786010");
    }

    /**
     * Measures and lays out the list over 480 by 4000 so rows are bound. It then collects, in
     * child order, the text of the view with the given id in each row. A row without that id makes
     * the cast view null and the call throws.
     */
    public static List<String> column(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @After
    public void serverBack() throws Exception {
        Backend.start();
    }

    @Test
    public void listsPageOneThenAppendsPageTwoAtTheLastRow() throws Exception {
        loginIn("Dibrugarh");
        AnnouncementsV2 activity = Robolectric.buildActivity(AnnouncementsV2.class).setup().get();
        Backend.await(() -> activity.presenter.adapter.getItemCount() >= 2);
        // laying the list out binds its last row, which asks for the next page
        List<String> firstPage = column(activity.announcementList, R.id.titleView);
        // Only the first two rows are compared. Layout may already have fetched page two and added
        // a third row, which the next await waits for.
        assertEquals(Arrays.asList("Revised MBP notified", "Flood advisory"), firstPage.subList(0, 2));
        Backend.await(() -> activity.presenter.adapter.getItemCount() == 3);
        assertEquals("STG ID card distribution", column(activity.announcementList, R.id.titleView).get(2));
        assertEquals("Tea Board, Dibrugarh", column(activity.announcementList, R.id.userView).get(0));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void nextPageReachesItsScreen_afterAnotherScreenLoaded() throws Exception {
        loginIn("Dibrugarh");
        // not yet shown, so neither list binds its last row on its own
        AnnouncementsV2 first = Robolectric.buildActivity(AnnouncementsV2.class).create().get();
        Backend.await(() -> first.presenter.adapter.getItemCount() == 2);
        AnnouncementsV2 second = Robolectric.buildActivity(AnnouncementsV2.class).create().get();
        Backend.await(() -> second.presenter.adapter.getItemCount() == 2);
        // Binding the first screen's last row only now, after the second screen has loaded, must
        // still deliver page two to the first screen's adapter.
        column(first.announcementList, R.id.titleView);
        Backend.await(() -> first.presenter.adapter.getItemCount() == 3);
    }

    @Test
    public void districtWithoutAnnouncements_showsTheEmptyState() throws Exception {
        loginIn("Sivasagar");
        AnnouncementsV2 activity = Robolectric.buildActivity(AnnouncementsV2.class).setup().get();
        Backend.await(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.emptyImage.getVisibility());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        assertEquals(View.GONE, activity.announcementList.getVisibility());
    }

    @Test
    public void unreachableServer_showsSomethingWentWrong() throws Exception {
        loginIn("Dibrugarh");
        // Sends later requests to port 1 on the loopback address, where the load is expected to
        // fail and raise the error snackbar.
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        AnnouncementsV2 activity = Robolectric.buildActivity(AnnouncementsV2.class).setup().get();
        Backend.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.somethingWentWrongTry), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
