/*
 * Tests the weather screen: forecast pages per day, the advisory for the grid the garden's
 * location falls in, and what shows with no grid or no profile details. It also checks that pages
 * survive recreation and that the offline dialog closes the screen. Most tests log in and store a
 * location with the garden test's helpers before opening the screen, then wait for the loader to
 * hide. pageHumidities reads each page's humidity after forcing that page's fragment to exist, and
 * grid reads the grid the screen saved into LOCATION row 1.
 */
package com.solrarex.weather.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;
import com.solrarex.activity.v2.GrowerGardenV2Test;

import app.data.ApiClient;
import app.data.AppDatabaseHelper;
import app.data.ServerSetting;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherUITest {

    static WeatherUI open() {
        WeatherUI activity = Robolectric.buildActivity(WeatherUI.class).setup().get();
        Backend.await(() -> activity.findViewById(R.id.weatherLoader).getVisibility() == View.GONE);
        return activity;
    }

    /** The humidity shown on each pager page, paging through them as the grower does. */
    static String[] pageHumidities(WeatherUI activity) {
        String[] shown = new String[activity.pagerAdapter.getItemCount()];
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < shown.length; i++) {
            // Each page is selected without smooth scrolling; then the window gets a 480x800
            // measure and layout and the main looper runs idle, so the pager attaches that page's
            // fragment and creates its view before it is read.
            activity.weatherPager.setCurrentItem(i, false);
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
            // Page fragments are looked up by the tag "f" plus the page position; requireView
            // throws if that page's view was never created.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + i);
            shown[i] = ((TextView) page.requireView().findViewById(R.id.humidityView)).getText().toString();
        }
        return shown;
    }

    static String grid() {
        // Reads row 1 of LOCATION, the row locate inserts; getString throws if that row is
        // missing.
        Cursor cursor = new AppDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT grid FROM LOCATION WHERE location_id = ?", new String[]{"1"});
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void showsThreeDaysAndTheAdvisoryOfTheGardensGrid() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        GrowerGardenV2Test.locate("27.4728", "94.9120");
        WeatherUI activity = open();
        // Opening the screen filled the empty grid column with the grid found for 27.4728/94.9120.
        assertEquals("AS-DIB-07", grid());
        assertEquals("Heavy rain likely: postpone fertiliser application.", activity.advisoryText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advisoryHeading).getVisibility());
        // The expected humidities come from the same advisory response the screen reads for that
        // grid, so they are not hard-coded; the first three entries map to the three pages, each
        // with a % sign.
        JSONArray weather = new JSONObject(new ApiClient().sendRequest(ServerSetting.url("https://advisory.example/advisories/bygrid/AS-DIB-07"), "", "GET", false, false))
                .getJSONArray("weather");
        String[] expected = new String[3];
        for (int i = 0; i < 3; i++) expected[i] = weather.getJSONObject(i).getJSONObject("main").getString("humidity") + "%";
        assertEquals(String.join(",", expected), String.join(",", pageHumidities(activity)));
        // Tab 1 carries the tomorrow label.
        assertEquals(activity.getString(R.string.tomorrow), activity.tabLayout.getTabAt(1).getText().toString());
    }

    @Test
    public void noGridForTheGarden_showsTheForecastAndNoAdvisory() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh"); // an Assam garden placed in Darjeeling: no Assam grid there
        GrowerGardenV2Test.locate("26.8866", "88.1872");
        WeatherUI activity = open();
        assertEquals(activity.getString(R.string.weatherUINoAdvisory), activity.advisoryText.getText().toString());
        // No grid was found, so the column keeps the empty string that locate wrote.
        assertEquals("", grid());
        // the server's slots start at the next 3-hour mark: today has one left unless that mark is tomorrow
        long next = (System.currentTimeMillis() / 10_800_000L + 1) * 10_800_000L;
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        int days = day.format(next).equals(day.format(System.currentTimeMillis())) ? 3 : 2;
        assertEquals(days, activity.forecastList.size());
        assertEquals(days, pageHumidities(activity).length);
    }

    @Test
    public void turningTheDevice_keepsEachDaysPage() throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        GrowerGardenV2Test.locate("27.4728", "94.9120");
        // The controller is kept so the same screen can be recreated, as on a rotation.
        ActivityController<WeatherUI> screen = Robolectric.buildActivity(WeatherUI.class).setup();
        Backend.await(() -> screen.get().findViewById(R.id.weatherLoader).getVisibility() == View.GONE);
        String[] shown = pageHumidities(screen.get());
        // recreate destroys and rebuilds the activity; the new instance loads again and must show
        // the same humidity on every page.
        WeatherUI activity = screen.recreate().get();
        Backend.await(() -> activity.findViewById(R.id.weatherLoader).getVisibility() == View.GONE);
        assertArrayEquals(shown, pageHumidities(activity));
    }

    @Test
    public void noProfileDetailsYet_showsTheForecastAndNoAdvisory() throws Exception {
        // Logs in with only the registration and phone, without the details loginIn supplies; with
        // those details missing, the screen shows the no-advisory text.
        Backend.login(RuntimeEnvironment.getApplication(), Backend.REG, Backend.PHONE);
        GrowerGardenV2Test.locate("27.4728", "94.9120");
        WeatherUI activity = open();
        assertEquals(activity.getString(R.string.weatherUINoAdvisory), activity.advisoryText.getText().toString());
    }

    @Test
    public void offline_showsTheDialogAndOkCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline and show its dialog
        // instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        WeatherUI activity = Robolectric.buildActivity(WeatherUI.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message is two strings joined by a newline.
        assertEquals(activity.getString(R.string.noNetworkMesage) + "\n" + activity.getString(R.string.tryLater),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the OK click's work run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
