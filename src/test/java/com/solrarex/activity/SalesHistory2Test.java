/*
 * Drives the SalesHistory2 screen under Robolectric against the test backend. Each test opens the
 * screen through pickRange, which stores the grower profile, picks a start day and an end day in
 * the date pickers, and waits for the progress dialog to close. The tests then check the laid-out
 * rows, the empty-range message, a failed query, a row's detail dialog and the dial intent from a
 * row's phone icon. Date picking, row layout and text reading come from SalesHistoryTest's static
 * helpers.
 */
package com.solrarex.activity;

import static com.solrarex.activity.SalesHistoryTest.pick;
import static com.solrarex.activity.SalesHistoryTest.rows;
import static com.solrarex.activity.SalesHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.solrarex.Backend;
import com.solrarex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesHistory2Test {

    /**
     * Opens the screen and selects a range given in days before today, so (3, 1) means three days
     * ago to yesterday. No button is pressed after the end day is picked, yet the helper waits on
     * the progress dialog, so picking the end day is what starts the query here. The wait keeps
     * callers from reading the list before the results arrive.
     */
    static SalesHistory2 pickRange(int fromDaysAgo, int toDaysAgo) throws Exception {
        SalesHistoryTest.growerProfile();
        SalesHistory2 activity = Robolectric.buildActivity(SalesHistory2.class).setup().get();
        activity.startDateLayout.performClick();
        pick(fromDaysAgo);
        activity.endDateLayout.performClick();
        pick(toDaysAgo);
        Backend.await(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void rangeListsOnlyItsTransactionsNewestFirst() throws Exception {
        SalesHistory2 activity = pickRange(3, 1);
        List<String> shown = new ArrayList<>();
        // Each row is reduced to its id and seller, so one list comparison checks both which rows
        // appear and their order.
        for (View row : rows(activity.transactionList)) shown.add(text(row, R.id.transIDView) + " " + text(row, R.id.sHSoldBy));
        // direct sales are sold by the grower, indirect ones through the agent
        assertEquals(Arrays.asList("TXN58001 Ranjit Gogoi", "TXN58005 Bikash Saikia", "TXN58002 Ranjit Gogoi"), shown);
        // With rows to show, the date-range text is hidden; the empty case below reuses that same
        // view for its message.
        assertEquals(View.GONE, activity.dateRangeView.getVisibility());
    }

    @Test
    public void rangeWithoutSales_saysSo() throws Exception {
        // No sales fall ten to eleven days back, so the adapter stays empty and the date-range
        // view turns into the no-transactions message.
        SalesHistory2 activity = pickRange(11, 10);
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(activity.getString(R.string.mySalesNoTransactions), activity.dateRangeView.getText().toString());
        assertEquals(View.VISIBLE, activity.dateRangeView.getVisibility());
    }

    @Test
    public void failedRangeQuery_releasesTheScreen() throws Exception {
        // A first range loads normally; only then is the server property pointed at a loopback
        // port where nothing answers.
        SalesHistory2 activity = pickRange(3, 1);
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        try {
            // Changing the end day starts a new query, which now fails.
            activity.endDateLayout.performClick();
            pick(0);
            // The only check is that this wait ends, meaning the progress dialog is dismissed even
            // though the request failed.
            Backend.await(() -> !activity.progressDialog.isShowing());
        } finally {
            // Sits in finally, so the backend is started again even when the wait throws.
            Backend.start();
        }
    }

    @Test
    public void rowOpensTheFactorySideDetails() throws Exception {
        SalesHistory2 activity = pickRange(3, 1);
        // Clicking the newest row opens a dialog whose main view turns visible only once its
        // details load, hence the wait before any field is read.
        rows(activity.transactionList).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.await(() -> dialog.findViewById(R.id.mainView).getVisibility() == View.VISIBLE);
        // The difference carries two decimals and a space before the percent sign, the rate ends
        // in Rs/Kg, and the FLC figure follows its label.
        assertEquals("-3.95 %", text(dialog.findViewById(R.id.mainView), R.id.differenceView));
        assertEquals("14.60 Rs/Kg", text(dialog.findViewById(R.id.mainView), R.id.rateView));
        assertEquals(activity.getString(R.string.mySalesFLC) + " 52.00%", text(dialog.findViewById(R.id.mainView), R.id.flcView));
        // OK dismisses the details dialog.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneIconDialsTheSeller() throws Exception {
        SalesHistory2 activity = pickRange(3, 1);
        // The second row's phone icon sends ACTION_DIAL with a tel: URI for that row's seller,
        // which opens the dialer without placing the call.
        rows(activity.transactionList).get(1).findViewById(R.id.makeCall).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9435098765", dial.getDataString());
    }
}
