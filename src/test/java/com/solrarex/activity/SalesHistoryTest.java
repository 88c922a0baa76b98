/*
 * Tests the older SalesHistory screen and holds the static helpers that SalesHistory2Test reuses.
 * growerProfile starts the backend and stores the grower's profile row, pick sets and confirms the
 * date picker on screen, rows lays a RecyclerView out to collect its row views, and text reads one
 * TextView in a row. Unlike SalesHistory2, this screen queries only when its show button is
 * pressed. The second test checks the date rules behind that button: an end date needs a start
 * date and cannot precede it, and the error clears once a day is picked.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.Backend;
import com.solrarex.R;

import app.data.ChatStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesHistoryTest {

    /** The grower's profile row as the home screen stores it (sales history sends no token). */
    public static void growerProfile() throws Exception {
        Backend.start();
        // The row is written to the ChatStore opened on the test application, before any activity
        // that reads it is built.
        new ChatStore(RuntimeEnvironment.getApplication()).open().insertUserDetails("Ranjit Gogoi", "ranjit.gogoi@mail.example", "101", "u-101",
                "Male", "OBC", Backend.REG, "", Backend.PHONE, "Assam", "1", "Gogoi Small Tea Garden", "Dibrugarh", "Lahowal", "786010");
    }

    /** Picks the day `daysAgo` days before today in the date picker on screen and confirms it. */
    public static void pick(int daysAgo) {
        // Today minus daysAgo, so 0 is today and 1 is yesterday; Calendar.add rolls over month and
        // year boundaries.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Relies on the preceding click having shown a DatePickerDialog; the unchecked cast throws
        // if some other dialog is the latest one.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm button's listener may post work to the main thread; idling the main looper
        // runs it before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows once laid out. */
    public static List<View> rows(RecyclerView list) {
        // A RecyclerView creates child views only once it is measured and laid out. The fixed 480
        // by 8000 pixel box binds the rows that fit into it, and only those bound children are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    public static String text(View row, int id) {
        // Throws if the row has no view with that id or the view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void salesHistory_picksARangeAndListsItsSales() throws Exception {
        growerProfile();
        SalesHistory activity = Robolectric.buildActivity(SalesHistory.class).setup().get();
        activity.startDate.performClick();
        pick(3);
        activity.endDate.performClick();
        pick(1);
        // The query runs only on this button, unlike SalesHistory2, and the progress dialog
        // closing marks its end.
        activity.findViewById(R.id.salesShowButton).performClick();
        Backend.await(() -> !activity.progressDialog.isShowing());
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity.salesList)) {
            // The columns are joined with a pipe, so a single string per row checks the factory,
            // district, code, quantity, quality, rate and agent together.
            shown.add(text(row, R.id.sHFName) + "|" + text(row, R.id.sHFDist) + "|" + text(row, R.id.sHFRc) + "|" + text(row, R.id.sHPQuantity) + "|"
                    + text(row, R.id.sHPQuality) + "|" + text(row, R.id.sHPRate) + "|" + text(row, R.id.sHPTrough));
        }
        // today's sale and the one 20 days ago are outside the range
        assertEquals(Arrays.asList("Lahowal Tea Factory|Dibrugarh|DIB-0142|60.00|good|15.40|Bikash Saikia"), shown);
    }

    @Test
    public void endDateNeedsTheStartDateAndIsNoEarlier_errorsClearOnPick() throws Exception {
        growerProfile();
        SalesHistory activity = Robolectric.buildActivity(SalesHistory.class).setup().get();
        // With no start date yet, the end field refuses with a toast and opens no picker, which
        // the null latest-dialog check confirms.
        activity.endDate.performClick();
        assertEquals("Select start date first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.salesShowButton).performClick();
        // Show without both dates puts the choose-dates error on the date layout.
        assertEquals(activity.getString(R.string.chooseDates), activity.dateLayout.getError().toString());
        activity.startDate.performClick();
        pick(2);
        // Picking the start day clears that error; a second Show without an end day sets it again.
        assertNull(activity.dateLayout.getError());
        activity.findViewById(R.id.salesShowButton).performClick();
        assertEquals(activity.getString(R.string.chooseDates), activity.dateLayout.getError().toString());
        activity.endDate.performClick();
        // the end picker starts at the start day
        long min = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        // The end picker's minimum date, formatted as d-M-yyyy, equals filterStart, so filterStart
        // holds the start day in that unpadded day-month-year form.
        assertEquals(activity.filterStart, new SimpleDateFormat("d-M-yyyy").format(new Date(min)));
        pick(1);
        // Picking a valid end day clears the error as well.
        assertNull(activity.dateLayout.getError());
    }
}
