/*
 * Tests SelectFactory, where the grower picks a district and then one of its factories, or scans a
 * QR code, and the screen finishes with the factory's name and code as its result. setUp logs in
 * and waits until the factory spinner for the district chosen on open is visible, so each test
 * starts from a loaded screen. The tests cover the returned result, a district with no factories,
 * starting the barcode scanner with camera permission, and the denied, rationale and settings
 * paths when that permission is missing.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.solrarex.Backend;
import com.solrarex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectFactoryTest {
    SelectFactory activity;

    @Before
    public void setUp() throws Exception {
        Backend.login(RuntimeEnvironment.getApplication(), Backend.REG, Backend.PHONE);
        activity = Robolectric.buildActivity(SelectFactory.class).setup().get();
        // the first district of districtjson.json is chosen as the screen opens
        Backend.await(() -> activity.factorySpinner.getVisibility() == View.VISIBLE);
    }

    /** After a choice the district spinner shows it as its hint, its first row. */
    void choose(String district) {
        // The hint takes position 0, so a district at index i in districts sits at position i + 1,
        // and a missing district falls back to the hint. Passing false selects without animation.
        activity.districtSpinner.setSelection(activity.districts.indexOf(district) + 1, false);
    }

    @Test
    public void returnsTheChosenFactoryAsTheResult() {
        choose("Jorhat");
        // The wait covers both the visible spinner and its three entries, so the new district's
        // factories have replaced the old ones.
        Backend.await(() -> activity.factorySpinner.getVisibility() == View.VISIBLE && activity.factorySpinner.getCount() == 3);
        // Entries read as name / code, and the result carries the two parts as separate extras.
        assertEquals("Titabar Tea Industries / JRT-0065", activity.factorySpinner.getItemAtPosition(1));
        activity.factorySpinner.setSelection(1, false);
        // Selecting a factory finishes the screen on its own.
        Backend.await(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        // The result code is 100, not RESULT_OK.
        assertEquals(100, shadow.getResultCode());
        assertEquals("Titabar Tea Industries", shadow.getResultIntent().getStringExtra("NAME"));
        assertEquals("JRT-0065", shadow.getResultIntent().getStringExtra("RC"));
    }

    @Test
    public void districtWithoutFactories_showsNoFactory() {
        choose("Sivasagar");
        Backend.await(() -> activity.noFactoryText.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.factorySpinner.getVisibility());
    }

    @Test
    public void scannerStartsCaptureActivityWithCameraPermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.scannerButton.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scan is started for result with the integrator's request code, so its answer returns
        // through onActivityResult.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The SCAN action with the orientation locked and the prompt taken from the scanQR string.
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertTrue(scan.intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", false));
        assertEquals(activity.getString(R.string.scanQR), scan.intent.getStringExtra("PROMPT_MESSAGE"));
    }

    String message(AlertDialog dialog) {
        // Reads the message through the platform message view id, which AlertDialog uses for its
        // text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void cameraDenied_showsTheDialogsAndSettingsRestartTheScan() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.scannerButton.performClick();
        // The camera request uses the activity's own request code.
        assertEquals(activity.cameraPermissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric only records the request, so the denial is delivered by hand.
        activity.onRequestPermissionsResult(activity.cameraPermissionRequestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.cameraPermissionDenied), message((AlertDialog) ShadowDialog.getLatestDialog()));

        // once denied, the rationale dialog: Cancel → the denied dialog, Go to settings → settings for result 101
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.scannerButton.performClick();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cameraPermissionMessage), message(rationale));
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands its clicks on through the looper
        assertEquals(activity.getString(R.string.cameraPermissionDenied), message((AlertDialog) ShadowDialog.getLatestDialog()));
        activity.scannerButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);

        // back from settings with the permission granted, the scan starts
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Back from settings, even with RESULT_CANCELED, the now-granted permission starts the
        // scan straight away.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
