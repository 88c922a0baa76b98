/*
 * Tests the GetLoc location picker and supplies helpers that other tests reuse for its subclasses.
 * pick starts a picker with the location permission granted and GPS on or off, then feeds it one
 * fix. press clicks a button of the latest dialog and returns that dialog's message. Confirming
 * returns the fix with RESULT_OK. Cancelling returns RESULT_CANCELED. Without GPS or permission,
 * the grower can only leave.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetLocTest {

    /** Starts the picker with the permission granted and GPS on (or off), and the device reporting lat/lon. */
    public static <T extends GetLoc> T pick(Class<T> type, double lat, double lon, boolean gps) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<T> controller = Robolectric.buildActivity(type);
        LocationManager locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        T activity = controller.setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Same as above with GPS enabled.
     */
    public static <T extends GetLoc> T pick(Class<T> type, double lat, double lon) {
        return pick(type, lat, lon, true);
    }

    /** Presses a button of the picker's dialog and returns the dialog's message. */
    public static String press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void confirm_returnsTheDeviceLocation() {
        GetLoc activity = pick(GetLoc.class, 27.4728, 94.912);
        // The message shows "lat, lon" from the doubles, so 94.912 prints without trailing zeros.
        assertEquals("27.4728, 94.912", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Location location = shadowOf(activity).getResultIntent().getParcelableExtra("LOCATION");
        // The 1e-9 tolerance allows for double rounding; the values should come back as passed.
        assertEquals(27.4728, location.getLatitude(), 1e-9);
        assertEquals(94.912, location.getLongitude(), 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancel_leavesWithoutALocation() {
        GetLoc activity = pick(GetLoc.class, 27.4728, 94.912);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noFixOrNoPermission_theGrowerCanOnlyLeave() {
        // With GPS off, the simulated fix does not get through: the dialog shows getLocFailed and
        // its button ends with RESULT_CANCELED.
        GetLoc noFix = pick(GetLoc.class, 27.4728, 94.912, false);
        assertEquals(noFix.getString(com.solrarex.R.string.getLocFailed), press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noFix).getResultCode());
        assertTrue(noFix.isFinishing());

        // Permissions belong to the application, so the denial applies to the next activity built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GetLoc denied = Robolectric.buildActivity(GetLoc.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the request but does not answer it, so the test delivers the denial
        // itself under the activity's own request code.
        denied.onRequestPermissionsResult(denied.locationPermissionCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(denied.getString(com.solrarex.R.string.getLocPermissionDenied), press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(denied.isFinishing());
    }
}
