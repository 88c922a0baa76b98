/*
 * Exercises the Scheme list screen against the test backend after a district login. The first page
 * holds two schemes, and binding its last row requests the next page, until nextPageUrl becomes
 * the string "null". Tests cover the paged rows and their dates and status marks, a kept scroll
 * position when a page is appended, the empty-list animation, the offline card whose retry resumes
 * from the page that failed, and the extras passed to SchemeUI on a row click. The list is read
 * through AnnouncementsV2Test.column, whose layout pass binds rows and so triggers page loads.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;

import app.data.ChatStore;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    /**
     * The application context, shared by the login, the local store and the connectivity service.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Formats now plus the given number of days as dd/MM/yyyy, so inDays(45) is the date 45 days
     * from now. Multiplying by the long 86_400_000L keeps the product in long arithmetic, so large
     * day counts cannot overflow int.
     */
    static String inDays(int days) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    @Test
    public void listsSchemesAndLoadsNextPage() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        Scheme activity = Robolectric.buildActivity(Scheme.class).setup().get();
        // Waits for at least two rather than exactly two, since the second page may already have
        // been appended.
        Backend.await(() -> activity.schemeNames.size() >= 2);
        assertEquals(Arrays.asList("Small Grower Plantation Subsidy", "Pruning Machine Support"), activity.schemeNames.subList(0, 2));
        // laying the list out binds its last row, which loads next_page_url
        AnnouncementsV2Test.column(activity.schemesHolder, R.id.subView);
        Backend.await(() -> activity.schemeNames.size() == 4);
        // Once the last page is in, nextPageUrl holds the four-letter text "null", not a null
        // reference.
        assertEquals("null", activity.nextPageUrl);
        List<String> names = AnnouncementsV2Test.column(activity.schemesHolder, R.id.subView);
        assertEquals(Arrays.asList("Small Grower Plantation Subsidy", "Pruning Machine Support", "Leaf Carry Bag Distribution", "Assam Field Training Camp"), names);
        // The first row's date text puts the valid-upto date and the last application date on two
        // lines with their labels.
        assertEquals("Valid upto : " + inDays(180) + "\nLast date of Application : " + inDays(45),
                AnnouncementsV2Test.column(activity.schemesHolder, R.id.dateView).get(0));
        // The status mark shows on the first row and is INVISIBLE, keeping its space, on the
        // third.
        assertEquals(View.VISIBLE, activity.schemesHolder.getChildAt(0).findViewById(R.id.statusView).getVisibility());
        assertEquals(View.INVISIBLE, activity.schemesHolder.getChildAt(2).findViewById(R.id.statusView).getVisibility());
        // The loading text is gone once rows exist.
        assertEquals(View.GONE, activity.loadingText.getVisibility());
    }

    @Test
    public void nextPage_leavesTheListWhereItWasScrolled() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        // Only create is run at first, so the list's layout params can be set before its first
        // layout pass; at 20 pixels high it shows a single row.
        ActivityController<Scheme> controller = Robolectric.buildActivity(Scheme.class).create();
        // a list one row high, scrolled to the first page's last row, which asks for the next page
        RecyclerView list = controller.get().schemesHolder;
        list.setLayoutParams(new LinearLayout.LayoutParams(480, 20));
        Scheme activity = controller.start().resume().visible().get();
        Backend.await(() -> activity.schemeNames.size() == 2);
        // Scrolling to position 1, the first page's last row, binds it and so requests page two.
        list.scrollToPosition(1);
        Backend.await(() -> activity.schemeNames.size() == 4);
        // Idling runs the layout pass that follows the inserted rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Had appending reset the list, the first visible position would be back at 0 instead of
        // staying at 1.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void emptyList_showsTheNoDataAnimation() throws Exception {
        // Logs in directly instead of through loginIn, so the profile row below can carry a
        // hand-made user id.
        Backend.login(context, Backend.REG, Backend.PHONE);
        // the user id goes into the path as it is, so this asks for a page past the end, which is empty
        new ChatStore(context).open().insertUserDetails("Ranjit Gogoi", "", "101?page=3", "", "", "", Backend.REG, "", Backend.PHONE, "Assam", "1", "", "Dibrugarh", "", "");
        Scheme activity = Robolectric.buildActivity(Scheme.class).setup().get();
        // The adapter is set even for an empty result, so its presence marks the load as done.
        Backend.await(() -> activity.schemesHolder.getAdapter() != null);
        assertEquals(View.GONE, activity.schemesHolder.getVisibility());
        assertEquals(context.getString(R.string.feeds_nodata), activity.loadingText.getText().toString());
        assertEquals(View.VISIBLE, activity.loadingAnimation.getVisibility());
    }

    @Test
    public void offline_showsTheCardAndRetryGoesOnFromThePageThatFailed() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        // The current network info is kept so it can be restored; setting null makes the screen
        // see no connection at all.
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        Scheme activity = Robolectric.buildActivity(Scheme.class).setup().get();
        // Offline at start, the screen shows the no-network card in place of the scheme view.
        assertEquals(View.VISIBLE, activity.noNetworkCard.getVisibility());
        assertEquals(View.GONE, activity.schemesView.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(network);
        // Retry with the network back hides the card and loads page one.
        activity.noNetworkRetry.performClick();
        assertEquals(View.GONE, activity.noNetworkCard.getVisibility());
        // the network drops while page 1 loads, so the last row's call for page 2 finds it down
        shadowOf(manager).setActiveNetworkInfo(null);
        Backend.await(() -> activity.schemeNames.size() == 2);
        // Laying the list out binds the last row, whose page-two request finds the network down
        // and shows the card again.
        AnnouncementsV2Test.column(activity.schemesHolder, R.id.subView);
        assertEquals(View.VISIBLE, activity.noNetworkCard.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(network);
        activity.noNetworkRetry.performClick();
        // Retry continues with page two rather than page one, so the exact four-item list proves
        // no scheme was loaded twice.
        Backend.await(() -> activity.schemeNames.size() >= 4);
        assertEquals(Arrays.asList("Small Grower Plantation Subsidy", "Pruning Machine Support", "Leaf Carry Bag Distribution", "Assam Field Training Camp"), activity.schemeNames);
    }

    @Test
    public void aRowOpensSchemeUIWithTheSixExtras() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        Scheme activity = Robolectric.buildActivity(Scheme.class).setup().get();
        Backend.await(() -> activity.schemeNames.size() >= 2);
        AnnouncementsV2Test.column(activity.schemesHolder, R.id.subView);
        Backend.await(() -> activity.schemeNames.size() == 4);
        AnnouncementsV2Test.column(activity.schemesHolder, R.id.subView);
        // Both pages are loaded and laid out first, so the row view exists before it is clicked.
        activity.schemesHolder.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchemeUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("Small Grower Plantation Subsidy", intent.getStringExtra("SUB"));
        assertTrue(intent.getStringExtra("MAIN").startsWith("Assistance of Rs 2,50,000 per hectare"));
        assertEquals(inDays(180), intent.getStringExtra("VALID"));
        assertEquals(inDays(45), intent.getStringExtra("LAST"));
        assertTrue(intent.getBooleanExtra("HASATTACHMENT", false));
        // Attachment URLs come through as absolute addresses built on the test server's base URL.
        assertArrayEquals(new String[]{Backend.server.url() + "/files/schemes/1/guidelines.pdf", Backend.server.url() + "/files/schemes/1/application-form.pdf"},
                intent.getStringArrayExtra("ATTACHMENTS"));
    }
}
