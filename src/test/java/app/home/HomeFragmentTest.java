/*
 * Robolectric tests for the home tab, covering the profile fetch and its storage, the QR file, the
 * location row and flag, the navigation cards, and the offline dialog. signedIn is public and is
 * reused by other tests to reach a fully loaded home screen. Waits go through Backend.await, and
 * the test that delays fetching controls AsyncTask's serial executor with latches.
 */
package app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.AppDatabaseHelper;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.Advisory;
import com.solrarex.activity.ComingSoon;
import com.solrarex.activity.HomeUI;
import com.solrarex.activity.MyQR;
import com.solrarex.activity.SaleHistoryFront;
import com.solrarex.activity.Scheme;
import com.solrarex.activity.v2.AnnouncementsV2;
import com.solrarex.activity.v2.EventsV2;
import com.solrarex.activity.v2.GreenLeafPriceV2;
import com.solrarex.activity.v2.GrowerGardenV2;
import com.solrarex.weather.activity.WeatherUI;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    final Context app = RuntimeEnvironment.getApplication();

    static HomeFragment home(HomeUI ui) {
        // The cast fails if another tab currently fills the container.
        return (HomeFragment) ui.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    static String first(Cursor c) {
        // This reads the first column of the first row. The cursor is expected to have at least
        // one row.
        c.moveToFirst();
        return c.getString(0);
    }

    /** Logs the grower in and opens HomeUI, waiting until its profile fetch and QR download are done. */
    public static HomeUI signedIn(String reg, String phone) throws Exception {
        Backend.login(RuntimeEnvironment.getApplication(), reg, phone);
        HomeUI ui = Robolectric.buildActivity(HomeUI.class).setup().get();
        HomeFragment home = home(ui);
        // The loading view hides once the profile fetch has finished.
        Backend.await(() -> home.loadingView.getVisibility() == View.GONE);
        // The expected bytes are downloaded from the QR URL stored in USER_DETAILS, to compare
        // with the saved file.
        byte[] png = new URL(first(home.chatStore.database.query("USER_DETAILS", new String[]{"qr"}, null, null, null, null, null))).openStream().readAllBytes();
        File file = new File(ui.getFilesDir(), "QR/myqr.png");
        // The file is written in the background, so the test waits until its length matches the
        // download.
        Backend.await(() -> file.length() == png.length);
        return ui;
    }

    @Test
    public void fetchesTheProfileOnceAndStoresItsPartsAndQr() throws Exception {
        HomeUI ui = signedIn(Backend.REG, Backend.PHONE);
        HomeFragment home = home(ui);
        assertEquals("Ranjit Gogoi", home.nameView.getText().toString());
        assertEquals(1, DatabaseUtils.queryNumEntries(home.chatStore.database, "USER_DETAILS"));
        String qr = first(home.chatStore.database.query("USER_DETAILS", new String[]{"qr"}, null, null, null, null, null));
        // The stored QR URL is the server URL followed by /qr/, the registration id and .png.
        assertEquals(Backend.server.url() + "/qr/" + Backend.REG + ".png", qr);
        assertArrayEquals(new URL(qr).openStream().readAllBytes(), Files.readAllBytes(new File(ui.getFilesDir(), "QR/myqr.png").toPath()));
        // The location is stored under location_id 1, and its coordinates are read back as
        // strings.
        Cursor location = new AppDatabaseHelper(app).getReadableDatabase().rawQuery("SELECT latitude, longitude FROM LOCATION WHERE location_id = ?", new String[]{"1"});
        assertEquals("27.4728", first(location));
        assertEquals("94.9120", location.getString(1));
        assertTrue(app.getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE).getBoolean("updated", false));

        // A second HomeUI shows the same name while USER_DETAILS still holds a single row, so the
        // profile is not stored twice.
        HomeFragment again = home(Robolectric.buildActivity(HomeUI.class).setup().get());
        assertEquals("Ranjit Gogoi", again.nameView.getText().toString());
        assertEquals(1, DatabaseUtils.queryNumEntries(again.chatStore.database, "USER_DETAILS"));
    }

    @Test
    public void growerWithoutLocationGetsCapitalisedNameAndNoLocation() throws Exception {
        HomeUI ui = signedIn("AS-0087-2020", "7002345678");
        assertEquals("Anjali Bora", home(ui).nameView.getText().toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(new AppDatabaseHelper(app).getReadableDatabase(), "LOCATION"));
        // The default passed here is true, so the assertion holds only if false was actually
        // written to the flag.
        assertFalse(app.getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE).getBoolean("updated", true));
    }

    @Test
    public void homeLeftBeforeTheProfileArrives_fetchesItOnReturn() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        CountDownLatch hold = new CountDownLatch(1), fetched = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor, so the fragment's fetch queues behind it
        // while the user switches to chat.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        HomeUI ui = Robolectric.buildActivity(HomeUI.class).setup().get();
        ui.bottomNav.setSelectedItemId(R.id.navChat);
        shadowOf(ui.getMainLooper()).idle();
        hold.countDown();
        // Because the executor is serial, this countdown runs only after the queued fetch has
        // finished. Idling then delivers that fetch's results to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await();
        shadowOf(ui.getMainLooper()).idle();
        // The return to home creates a new fragment, which must fetch the profile again to show
        // the name.
        ui.bottomNav.setSelectedItemId(R.id.navHome);
        shadowOf(ui.getMainLooper()).idle();
        Backend.await(() -> "Ranjit Gogoi".equals(home(ui).nameView.getText().toString()));
    }

    @Test
    public void eachCardOpensItsScreen() {
        HomeUI ui = Robolectric.buildActivity(HomeUI.class).setup().get();
        // cards and screens are parallel arrays: tapping cards[i] must start screens[i].
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.eventCard, R.id.knowledgeCenterCard};
        Class<?>[] screens = {MyQR.class, AnnouncementsV2.class, GreenLeafPriceV2.class, Scheme.class, Advisory.class, SaleHistoryFront.class,
                GrowerGardenV2.class, WeatherUI.class, EventsV2.class, ComingSoon.class};
        for (int i = 0; i < cards.length; i++) {
            ui.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offlineDialogCancelLeavesAndRetryFetchesOnceOnline() throws Exception {
        Backend.login(app, Backend.REG, Backend.PHONE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the activity see no connection and show the offline
        // dialog during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomeUI left = Robolectric.buildActivity(HomeUI.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.noNetworkMesage), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Backend.await(left::isFinishing);

        HomeUI ui = Robolectric.buildActivity(HomeUI.class).setup().get();
        // The network is restored before retry is pressed, so the fetch succeeds and the activity
        // stays open.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "Ranjit Gogoi".equals(home(ui).nameView.getText().toString()));
        assertFalse(ui.isFinishing());
    }
}
