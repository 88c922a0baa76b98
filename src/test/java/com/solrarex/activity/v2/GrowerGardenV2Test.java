/*
 * Tests of the garden screen under Robolectric. The screen shows garden details from the logged-in
 * profile and whether a location is stored. It sends a picked location to the test server and
 * keeps what the server echoes back. The knowledge screen opens only once a location exists. The
 * static helpers write and read the same LOCATION table and GrowerLocation preferences the screen
 * uses, so other test classes reuse them to place a garden. updateLocation drives the
 * pick-and-post round trip that two tests share, and serverBack calls Backend.start after every
 * test.
 */
package com.solrarex.activity.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.GetLoc;
import com.solrarex.activity.GetLocTest;

import app.data.AppDatabaseHelper;
import app.data.LocationDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrowerGardenV2Test {

    /** A garden location as the garden screen stores it: LOCATION row 1 (grid not yet known) and the pref. */
    public static void locate(String lat, String lon) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("latitude", lat);
        values.put("longitude", lon);
        // Row id "1" is the row WeatherUITest.grid reads back later.
        values.put("location_id", "1");
        // The empty grid is what WeatherUITest sees replaced once the weather screen finds a grid,
        // or kept as "" when none is found.
        values.put("grid", "");
        new AppDatabaseHelper(context).getWritableDatabase().insert("LOCATION", null, values);
        // commit writes synchronously, so a screen built on the next line already reads the flag
        // as true.
        prefs().edit().putBoolean("updated", true).commit();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE);
    }

    /**
     * The tests compare the result with a two-element latitude/longitude array; the rejected case
     * expects two empty strings.
     */
    public static String[] storedLocation() throws Exception {
        return new LocationDao(RuntimeEnvironment.getApplication()).open().getCoordinates();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(GrowerGardenV2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void serverBack() throws Exception {
        Backend.start();
    }

    @Test
    public void showsGardenDetailsAndWhetherTheLocationIsSet() throws Exception {
        // With no login and no stored location, the screen shows n/a placeholders and the
        // no-location message, and hides the actions layout.
        GrowerGardenV2 fresh = Robolectric.buildActivity(GrowerGardenV2.class).setup().get();
        assertEquals(fresh.getString(R.string.gardenName) + " n/a", text(fresh, R.id.gardenNameView));
        assertEquals(fresh.getString(R.string.gardenVillage) + " n/a", text(fresh, R.id.gardenVillView));
        assertEquals(fresh.getString(R.string.gardenNoLocMessage), text(fresh, R.id.locationInfo));
        assertEquals(View.GONE, fresh.actionsLayout.getVisibility());

        // After logging in and storing a location, the same views fill from the profile.
        AnnouncementsV2Test.loginIn("Dibrugarh");
        locate("27.4728", "94.9120");
        GrowerGardenV2 activity = Robolectric.buildActivity(GrowerGardenV2.class).setup().get();
        assertEquals(activity.getString(R.string.gardenName) + " Gogoi Small Tea Garden", text(activity, R.id.gardenNameView));
        assertEquals(activity.getString(R.string.gardenVillage) + " Lahowal", text(activity, R.id.gardenVillView));
        assertEquals(activity.getString(R.string.gardenDistrict) + " Dibrugarh", text(activity, R.id.gardenDistView));
        // The coordinates are joined by a slash, so 27.4728 and 94.9120 show as "27.4728/94.9120".
        assertEquals(activity.getString(R.string.gardenLocation) + " 27.4728/94.9120", text(activity, R.id.gardenLocView));
        assertEquals(activity.getString(R.string.gardenLocUpdated), text(activity, R.id.locationInfo));
        assertEquals(View.VISIBLE, activity.actionsLayout.getVisibility());
    }

    /** Update location opens GetLoc for 901; its location goes to the server and the server's echo is stored. */
    static GrowerGardenV2 updateLocation(double lat, double lon) throws Exception {
        AnnouncementsV2Test.loginIn("Dibrugarh");
        GrowerGardenV2 activity = Robolectric.buildActivity(GrowerGardenV2.class).setup().get();
        activity.findViewById(R.id.locationUpdateBtn).performClick();
        // Pops the intent the click started, so its request code can be checked and the picker's
        // result routed back to that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GetLoc.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(901, picker.requestCode);
        // pick and press build the picker with these coordinates and confirm its dialog, which
        // leaves a result code and intent to hand back on the next step.
        GetLoc getLoc = GetLocTest.pick(GetLoc.class, lat, lon);
        GetLocTest.press(android.content.DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity).receiveResult(picker.intent, shadowOf(getLoc).getResultCode(), shadowOf(getLoc).getResultIntent());
        // The post runs asynchronously, and the snackbar appears on success or failure alike, so
        // waiting for it means the server's answer has been handled.
        Backend.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        return activity;
    }

    @Test
    public void postsTheLocationFromGetLocAndStoresIt() throws Exception {
        // An accepted pair is stored exactly as sent and sets the updated flag.
        GrowerGardenV2 activity = updateLocation(26.1234, 91.5678);
        assertEquals(activity.getString(R.string.gardenLocUpdatedMessage), text(activity, R.id.snackbar_text));
        assertArrayEquals(new String[]{"26.1234", "91.5678"}, storedLocation());
        assertTrue(prefs().getBoolean("updated", false));
        assertEquals(activity.getString(R.string.gardenLocUpdated), text(activity, R.id.locationInfo));
    }

    @Test
    public void rejectedLocation_showsFailureAndStoresNothing() throws Exception {
        // A latitude of 123.5 lies beyond 90; the test expects this rejected case to leave both
        // coordinates empty and the flag false.
        GrowerGardenV2 activity = updateLocation(123.5, 91.5678);
        assertEquals(activity.getString(R.string.gardenLocUpdateFailed), text(activity, R.id.snackbar_text));
        assertArrayEquals(new String[]{"", ""}, storedLocation());
        assertFalse(prefs().getBoolean("updated", false));
    }

    @Test
    public void opensKnowledgeCentreOnlyWithALocation() {
        // Without a stored location, the click only toasts the no-location message and starts no
        // activity.
        GrowerGardenV2 activity = Robolectric.buildActivity(GrowerGardenV2.class).setup().get();
        activity.findViewById(R.id.gardenKnowledgeCenter).performClick();
        assertEquals(activity.getString(R.string.gardenNoLocMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The activity was created before the location existed, so the check is made at click time
        // rather than at creation.
        locate("27.4728", "94.9120");
        activity.findViewById(R.id.gardenKnowledgeCenter).performClick();
        assertEquals(KnowledgeV2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
