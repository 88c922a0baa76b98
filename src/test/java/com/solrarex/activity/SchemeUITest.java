/*
 * Covers SchemeUI, which shows one scheme from its intent extras and downloads the scheme's
 * attachments into a folder named after it on external storage. open builds the screen with the
 * extras a Scheme row sends, and downloaded grants storage permission, runs the download and
 * checks both saved files against the bytes the server serves. Tests cover the display, the
 * completion notification and its open-folder chooser, failed downloads, permission denial, the
 * rationale and settings round trip, the offline retry dialog, opening the saved folder and
 * confirming back during a download. setUp resets process-wide state that would otherwise carry
 * over between tests.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.solrarex.Backend;
import com.solrarex.R;

import app.export.NotificationHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchemeUITest {
    /**
     * Both storage permissions, granted or denied together, and also the array the permission
     * result is reported against.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    static final String NAME = "Small Grower Plantation Subsidy";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The attachment URLs the next open passes on; a test may replace them before opening.
     */
    String[] files;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        files = new String[]{Backend.server.url() + "/files/schemes/1/guidelines.pdf", Backend.server.url() + "/files/schemes/1/application-form.pdf"};
        // App.onCreate keeps the helper it made for the first test's application, and FileProvider the first test's roots
        NotificationHelper.instance = new NotificationHelper(app);
        // FileProvider caches its path roots in a private static map. Clearing it through
        // reflection makes the provider build its roots again for this test's application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** SchemeUI as a row of the list opens it. */
    SchemeUI open(boolean hasAttachment) {
        // Without attachments, the ATTACHMENTS extra is null, just as the flag says there is
        // nothing to fetch.
        Intent intent = new Intent(app, SchemeUI.class).putExtra("SUB", NAME).putExtra("MAIN", "Assistance for replanting.")
                .putExtra("VALID", "31/03/2030").putExtra("LAST", "01/01/2030").putExtra("HASATTACHMENT", hasAttachment)
                .putExtra("ATTACHMENTS", hasAttachment ? files : null);
        return Robolectric.buildActivity(SchemeUI.class, intent).setup().get();
    }

    static File folder() {
        // The save location: a folder named after the scheme under ChaiSahyog/Grower on external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), "ChaiSahyog/Grower/" + NAME);
    }

    static byte[] served(String url) throws Exception {
        // Fetches the URL directly so saved files can be compared byte for byte;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static AlertDialog dialog() {
        // Returns null when no dialog has been shown, and the cast throws if the latest dialog is
        // not an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; the dialog hands the press on through the main looper. */
    static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Downloads with the permission granted, waiting until both files hold the server's bytes and the screen says so. */
    SchemeUI downloaded() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SchemeUI ui = open(true);
        ui.downloadButton.performClick();
        // The success text stays hidden while the download runs.
        assertEquals(View.GONE, ui.successText.getVisibility());
        // isDownloading drops once the download is over, so the files can be compared only after
        // that.
        Backend.await(() -> !ui.isDownloading);
        byte[] pdf = served(files[0]), form = served(files[1]);
        File first = new File(folder(), "guidelines.pdf"), second = new File(folder(), "application-form.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(first.toPath()));
        assertArrayEquals(form, Files.readAllBytes(second.toPath()));
        return ui;
    }

    @Test
    public void showsTheSchemeFromTheExtras() {
        SchemeUI ui = open(true);
        assertEquals(NAME, ui.subView.getText().toString());
        assertEquals("Assistance for replanting.", ui.mainContentView.getText().toString());
        assertEquals("31/03/2030", ui.validUptoView.getText().toString());
        assertEquals("01/01/2030", ui.lastDateView.getText().toString());
        assertEquals(View.VISIBLE, ui.downloadButton.getVisibility());
        assertEquals(View.GONE, open(false).downloadButton.getVisibility());
    }

    @Test
    public void downloadsTheAttachmentsAndPostsTheNotification() throws Exception {
        SchemeUI ui = downloaded();
        // On success the scheme layout is hidden, and the success text and the saved folder's path
        // are shown.
        assertEquals(View.GONE, ui.schemeViewLayout.getVisibility());
        assertEquals(app.getString(R.string.schemeUIDownloadComplete), ui.successText.getText().toString());
        assertEquals(folder().getAbsolutePath(), ui.pathView.getText().toString());
        // The completion notification is looked up by its id, 5550, and is expected on channel
        // 5501 with the scheme's name in its text.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5550);
        assertEquals("Download Complete", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5501", done.getChannelId());
        assertTrue(done.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(NAME));
        // Its tap intent opens an Open Folder chooser whose inner intent addresses the folder as a
        // content URI under the app's FileProvider authority, not as a file path.
        Intent chooser = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open Folder", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.solrarex.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/ChaiSahyog/Grower/" + NAME));
    }

    @Test
    public void failedDownloads_saveNothingAndAskToRetry() {
        shadowOf(app).grantPermissions(STORAGE);
        // a file the server lacks, a server that does not answer, and a name a folder already has
        files = new String[]{Backend.server.url() + "/files/schemes/1/missing.pdf", "http://127.0.0.1:1/files/schemes/1/guidelines.pdf", files[1]};
        // A directory with the second file's name blocks that file from being written.
        new File(folder(), "application-form.pdf").mkdirs();
        SchemeUI ui = open(true);
        ui.downloadButton.performClick();
        // Waits for the error dialog; each kind of failure here leads to the same no-network
        // message.
        Backend.await(() -> dialog() != null);
        assertEquals(app.getString(R.string.noNetworkMesage), LoginUITest.message(dialog()));
        // No file is left behind for the failed downloads, the success text stays hidden and no
        // completion notification is posted.
        assertFalse(new File(folder(), "missing.pdf").exists());
        assertFalse(new File(folder(), "guidelines.pdf").exists());
        assertEquals(View.GONE, ui.successText.getVisibility());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5550));
    }

    @Test
    public void deniedPermissionShowsTheDeniedDialog() {
        shadowOf(app).denyPermissions(STORAGE);
        SchemeUI ui = open(true);
        ui.downloadButton.performClick();
        // The storage request goes out with code 102.
        assertEquals(102, shadowOf(ui).getLastRequestedPermission().requestCode);
        // Robolectric only records the request, so the denial is delivered by hand with the
        // activity's own request code and both permissions denied.
        ui.onRequestPermissionsResult(ui.permissionRequestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permissionDeniedMessage), LoginUITest.message(dialog()));
        // No folder is created when permission is denied.
        assertFalse(folder().exists());
    }

    @Test
    public void rationale_settingsComeBackWithCode101AndCancelShowsTheDeniedDialog() {
        shadowOf(app).denyPermissions(STORAGE);
        // With a rationale to show, the download button opens the explanation dialog instead of
        // requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SchemeUI ui = open(true);
        ui.downloadButton.performClick();
        assertEquals(app.getString(R.string.permissionMessage), LoginUITest.message(dialog()));
        // Go to settings opens this app's details page in Settings for result code 101.
        click(DialogInterface.BUTTON_POSITIVE);
        IntentForResult settings = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.solrarex", settings.intent.getData().toString());
        assertEquals(101, settings.requestCode);
        // A second try shows the rationale again, and its negative button leads to the denied
        // dialog.
        ui.downloadButton.performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.permissionDeniedMessage), LoginUITest.message(dialog()));
        // back from settings with the permission now granted, the download runs
        shadowOf(app).grantPermissions(STORAGE);
        // Even though the result comes back as RESULT_CANCELED, the now-granted permission lets
        // the download start.
        shadowOf(ui).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, ui.downloadingViewLayout.getVisibility());
    }

    @Test
    public void offline_asksToRetryOrCancel() {
        shadowOf(app).grantPermissions(STORAGE);
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the download button goes straight to the no-network dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        SchemeUI ui = open(true);
        ui.downloadButton.performClick();
        assertEquals(app.getString(R.string.noNetworkMesage), LoginUITest.message(dialog()));
        // The dialog is not cancelable, so back or an outside touch cannot dismiss it; only its
        // buttons close it.
        assertFalse(shadowOf(dialog()).isCancelable());
        // Retry while still offline shows the same dialog again and sets no saved path.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.noNetworkMesage), LoginUITest.message(dialog()));
        assertNull(ui.savedPath);
        shadowOf(manager).setActiveNetworkInfo(network);
        // Retry with the network back runs the download, and savedPath becomes the scheme folder.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(folder().getAbsolutePath(), ui.savedPath);
        shadowOf(manager).setActiveNetworkInfo(null);
        ui.downloadButton.performClick();
        // Cancel on the no-network dialog finishes the activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void goBackOpensTheSavedFolder() throws Exception {
        SchemeUI ui = downloaded();
        // After a download, this button opens an Open chooser that views the saved folder through
        // the FileProvider URI with the wildcard type.
        ui.goBackButton.performClick();
        Intent chooser = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.solrarex.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/ChaiSahyog/Grower/" + NAME));
        assertEquals("*/*", open.getType());
    }

    @Test
    public void backDuringADownloadAsksToConfirm() {
        SchemeUI ui = open(true);
        // the flag stands while the downloads run
        ui.isDownloading = true;
        // The layouts are set as a running download leaves them, without starting one.
        ui.schemeViewLayout.setVisibility(View.GONE);
        ui.downloadingViewLayout.setVisibility(View.VISIBLE);
        ui.onBackPressed();
        assertEquals(app.getString(R.string.schemeUISureToCancelDownload), LoginUITest.message(dialog()));
        // Negative dismisses the question and keeps both the download and the screen.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(ui.isFinishing());
        ui.onBackPressed();
        // Positive cancels the download: the flag drops and the scheme layout returns in place of
        // the downloading one.
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ui.isDownloading);
        assertEquals(View.VISIBLE, ui.schemeViewLayout.getVisibility());
        assertEquals(View.GONE, ui.downloadingViewLayout.getVisibility());
        // With nothing downloading, back simply finishes the activity.
        ui.onBackPressed();
        assertTrue(ui.isFinishing());
    }
}
