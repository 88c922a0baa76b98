/*
 * Tests the sales history screen: the last seven days of direct or indirect sales under day
 * headers, the retry snackbar when the server is unreachable, and the CSV range report. The report
 * tests cover the storage permission, the bottom-sheet date range, the notification and opening
 * the file. open builds the screen for a sale type and waits for the presenter's progress dialog
 * to close. download adds the permission grant and the sheet steps on top of open. Before each
 * test the grower profile is reset and two static caches are replaced; after each test
 * Backend.start runs again, since one test points the server property elsewhere.
 */
package com.solrarex.activity.v2;

import static com.solrarex.activity.SalesHistoryTest.pick;
import static com.solrarex.activity.SalesHistoryTest.text;
import static com.solrarex.activity.SaleHistoryFront.SaleType.DIRECT;
import static com.solrarex.activity.SaleHistoryFront.SaleType.INDIRECT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.SaleHistoryFront;
import com.solrarex.activity.SalesHistoryTest;

import app.export.NotificationHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesHistoryV2Test {
    /**
     * Both storage permissions are granted together before downloads and answered together by
     * answer.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * JUnit makes a new instance per test, so each test gets the application of its own run.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void profile() throws Exception {
        SalesHistoryTest.growerProfile();
        // App.onCreate keeps the helper it made for the first test's application (one per process)
        NotificationHelper.instance = new NotificationHelper(app);
        // FileProvider keeps the storage roots of the first test that used it; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection is needed; if the field name does not exist, setup
        // fails every test with NoSuchFieldException.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void serverBack() throws Exception {
        Backend.start();
    }

    static SalesHistoryV2 open(SaleHistoryFront.SaleType type) {
        // The TYPE extra carries the SaleType enum; without it the screen finishes, as
        // historyWithoutType_closes checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesHistoryV2.class).putExtra("TYPE", type);
        SalesHistoryV2 activity = Robolectric.buildActivity(SalesHistoryV2.class, intent).setup().get();
        // Loading runs in the background, and the progress dialog closing marks the week as either
        // loaded or failed.
        Backend.await(() -> !activity.reportPresenter.progressDialog.isShowing());
        return activity;
    }

    /** Day headers as they are, sale rows as factory/seller/FLC. */
    static List<String> shown(SalesHistoryV2 activity) {
        List<String> shown = new ArrayList<>();
        for (View row : SalesHistoryTest.rows(activity.historyList)) {
            // Only header rows contain headerText, so a null lookup marks a sale row.
            TextView header = row.findViewById(R.id.headerText);
            shown.add(header != null ? header.getText().toString()
                    : text(row, R.id.itemFactoryNameView) + "/" + text(row, R.id.itemSellerNameView) + "/" + text(row, R.id.itemFLCView));
        }
        return shown;
    }

    static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Uses MEDIUM style in Locale.US, so the expected headers do not depend on the JVM's
        // default locale; 0 means today and 1 means yesterday.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(day.getTime());
    }

    /** Opens the report sheet from the menu, picks the range and downloads it. */
    SalesHistoryV2 download(int fromDaysAgo, int toDaysAgo) {
        // Granting first makes the menu click open the sheet directly rather than a permission
        // request, as the denied-storage test shows.
        shadowOf(app).grantPermissions(STORAGE);
        SalesHistoryV2 activity = open(DIRECT);
        shadowOf(activity).clickMenuItem(R.id.download);
        // The latest dialog is the report sheet the menu click just opened.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.dateRangeFromBox).performClick();
        pick(fromDaysAgo);
        sheet.findViewById(R.id.downloadReportBtn).performClick();
        assertTrue(sheet.isShowing()); // no "to" date yet: nothing is sent
        sheet.findViewById(R.id.dateRangeToBox).performClick();
        pick(toDaysAgo);
        sheet.findViewById(R.id.downloadReportBtn).performClick();
        // With both dates set, the click dismisses the sheet; the await then waits for the
        // progress dialog of the report being built.
        assertFalse(sheet.isShowing());
        Backend.await(() -> !activity.reportPresenter.progressDialog.isShowing());
        return activity;
    }

    static File report() throws Exception {
        // Walks the whole external storage tree and keeps the DirectSale_ file whose path sorts
        // last as text; get throws NoSuchElementException when no report was written.
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            return files.filter(p -> p.getFileName().toString().startsWith("DirectSale_"))
                    .max(Comparator.comparing(Path::toString)).get().toFile();
        }
    }

    Notification notification() {
        // Returns null if nothing was posted under id 5550.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5550);
    }

    @Test
    public void lastSevenDaysUnderDayHeaders_directAndIndirect() {
        // Each of seven days, from today backwards, gets a header followed by that day's sales,
        // and days without sales are bare headers; direct sales fall on days 0, 1 and 3.
        assertEquals(Arrays.asList(day(0), "Lahowal Tea Factory/Ranjit Gogoi/68", day(1), "Chabua Bought Leaf Factory/Ranjit Gogoi/52",
                day(2), day(3), "Lahowal Tea Factory/Ranjit Gogoi/65", day(4), day(5), day(6)), shown(open(DIRECT)));
        // indirect sales go through the agent; their quality words become FLC figures
        assertEquals(Arrays.asList(day(0), "Chabua Bought Leaf Factory/Bikash Saikia/55", day(1), day(2), "Lahowal Tea Factory/Bikash Saikia/65",
                day(3), day(4), day(5), day(6)), shown(open(INDIRECT)));
    }

    @Test
    public void historyWithoutType_closes() {
        assertTrue(Robolectric.buildActivity(SalesHistoryV2.class).setup().get().isFinishing());
    }

    @Test
    public void failedWeek_showsRetrySnackbarThatReloads() {
        // Nothing is expected to listen on port 1 of localhost, so the first load fails and shows
        // the SWWTC snackbar.
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        SalesHistoryV2 activity = open(DIRECT);
        Backend.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.SWWTC), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // The real address is restored before tapping retry, so that the reload reaches the
        // server.
        System.setProperty("solrarex.server", Backend.server.url());
        activity.findViewById(R.id.snackbar_action).performClick();
        // Ten items match the ten direct rows in shown: seven day headers plus three sales.
        Backend.await(() -> activity.reportPresenter.salesItems.size() == 10);
    }

    @Test
    public void rangeReportIsACsvOfTheRangesSales() throws Exception {
        // The range runs from 4 days ago to 1 day ago, which covers the direct sales of days 1 and
        // 3 but not day 0, hence two data lines.
        download(4, 1);
        List<String> lines = Files.readAllLines(report().toPath());
        // The header names nine columns; each data line below drops its first column by cutting at
        // the first comma, because that date depends on today.
        assertEquals("Date and Time,Transaction ID,Sale Type,Sale Through,Grower,Sold To,Weight (Kg),Rate (Rs/Kg),Difference Percentage", lines.get(0));
        // the date column first, then the rest of each sale
        assertEquals(Arrays.asList(
                "TXN58001,Direct,n/a | n/a,Ranjit Gogoi | AS-0421-2019,Chabua Bought Leaf Factory | DIB-0177,98.00,14.60,-3.95",
                "TXN58002,Direct,n/a | n/a,Ranjit Gogoi | AS-0421-2019,Lahowal Tea Factory | DIB-0142,110.00,15.80,3.95"),
                lines.stream().skip(1).map(line -> line.substring(line.indexOf(',') + 1)).collect(Collectors.toList()));
    }

    @Test
    public void reportDatePickedUnderAssameseLocale_isShown() {
        // The default locale is saved and restored in finally, so Assamese does not leak into
        // later tests in the same JVM.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("as"));
        try {
            shadowOf(app).grantPermissions(STORAGE);
            SalesHistoryV2 activity = open(DIRECT);
            shadowOf(activity).clickMenuItem(R.id.download);
            ShadowDialog.getLatestDialog().findViewById(R.id.dateRangeFromBox).performClick();
            pick(1);
            // The box is expected to hold the US medium date that day(1) builds, even under an
            // Assamese default.
            assertEquals(day(1), activity.reportPresenter.fromDateBox.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void reportThatCannotBeWritten_toastsAndNotifiesTheError() throws Exception {
        // a file where the report folder should be
        Environment.getExternalStorageDirectory().mkdirs();
        // A plain file with the report folder's name blocks that folder from being made, so
        // writing the report fails.
        new File(Environment.getExternalStorageDirectory(), "Chai Sahyog Grower").createNewFile();
        download(4, 1);
        // The failure is reported both as a toast and as an error notification whose tap opens
        // nothing.
        assertEquals(app.getString(R.string.somethingWentWrongTry), ShadowToast.getTextOfLatestToast());
        assertEquals("Error !", notification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification().contentIntent);
    }

    /** Answers the system's permission prompt with one result for both storage permissions. */
    static void answer(SalesHistoryV2 activity, int result) {
        // Consumes the pending started-for-result intent and answers it with both permission names
        // and one result per name, in the same order.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    @Test
    public void deniedStorageIsAskedAgain_grantedOpensTheSheet() {
        SalesHistoryV2 activity = open(DIRECT);
        shadowOf(activity).clickMenuItem(R.id.download);
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for storage with request code 105.
        assertEquals(105, first.requestCode);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // A denial makes the screen ask again: a new request object that carries the same code.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is also set on the application so later permission checks pass and the granted
        // answer leads to the sheet.
        shadowOf(app).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportNotificationOpensTheFile() throws Exception {
        ComponentName viewer = new ComponentName("com.example.sheets", "com.example.sheets.Viewer");
        // A viewer registered for ACTION_VIEW of the report's spreadsheet MIME type gives the
        // chooser something to resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter sheets = new IntentFilter(Intent.ACTION_VIEW);
        sheets.addCategory(Intent.CATEGORY_DEFAULT);
        sheets.addDataType("application/vnd.ms-excel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, sheets);
        // The range runs from yesterday to today.
        download(1, 0);
        Notification done = notification();
        assertEquals("Success !", done.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent wrapped inside the notification's PendingIntent.
        Intent chooser = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Querying the view intent's content URI returns the display name and size of a file;
        // matching them against the written report shows the URI points at that file.
        try (Cursor file = app.getContentResolver().query(view.getData(), null, null, null, null)) {
            file.moveToFirst();
            assertEquals(report().getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(report().length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
