/*
 * Tests the activity that files a support ticket: validation order, filing with and without a
 * photo against the test backend, camera and gallery previews, permission dialogs, connectivity
 * snackbars, and pressing back while a photo uploads. start() clears FileProvider's cached roots,
 * logs in and builds the activity; later activities in the same test reuse that login. Helpers act
 * for the outside apps: camera() writes a PNG where the activity expects the capture and answers
 * RESULT_OK, and gallery() answers a pick with a cursor row naming a file. Dialogs are read
 * through ShadowDialog.getLatestDialog, so each check sees only the newest dialog. NewChatUITest
 * reuses several of these static helpers.
 */
package com.solrarex.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.solrarex.activity.v2.ChatUIV2Test.call;
import static com.solrarex.activity.v2.ChatUIV2Test.confirm;
import static com.solrarex.activity.v2.ChatUIV2Test.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.textfield.TextInputLayout;
import com.solrarex.Backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewChatTest {
    /**
     * Used for login in start() and for the server query in newest().
     */
    final Context app = RuntimeEnvironment.getApplication();

    NewChat start() throws Exception {
        // Must run before the activity builds a content Uri; otherwise FileProvider keeps a root
        // from an earlier test's data directory.
        freshFileProviderRoots();
        Backend.login(app, "AS-0087-2020", "7002345678");
        return Robolectric.buildActivity(NewChat.class).setup().get();
    }

    @Test
    public void validatesThenFilesTicketsWithoutAndWithAPhoto() throws Exception {
        NewChat chat = start();
        chat.submitButton.performClick();
        // Validation reports one missing field per click, in the order type, subject, description.
        assertEquals("Choose a ticket type", spinnerError(chat.chatTypeSpinner));
        chat.chatTypeSpinner.setSelection(3);
        // Lets the spinner's selection callback run on the main looper before selectedType is
        // read; position 3 yields "Payment".
        shadowOf(chat.getMainLooper()).idle();
        assertEquals("Payment", chat.selectedType);
        chat.submitButton.performClick();
        assertEquals("Enter a subject", error(chat.subjectInput));
        chat.subjectInput.setText("Bonus not paid");
        // Typing into the subject clears its error without another submit.
        assertNull(error(chat.subjectInput));
        chat.submitButton.performClick();
        assertEquals("Enter a description", error(chat.descriptionInput));
        chat.descriptionInput.setText("The factory bonus for March is missing.");
        chat.submitButton.performClick();
        // Filing finishes off the main thread, so the test waits for the activity to finish and
        // then checks that it started Success.
        Backend.await(chat::isFinishing);
        assertEquals(Success.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        JSONObject filed = newest();
        // With no photo, the attachments array is empty and prints as "[]".
        assertEquals("Bonus not paid Payment []", filed.getString("title") + " " + filed.getString("type") + " " + filed.get("attachments"));

        // Built without start(), so the login and provider cache from the first activity still
        // apply.
        NewChat withPhoto = Robolectric.buildActivity(NewChat.class).setup().get();
        camera(withPhoto);
        submit(withPhoto, 1, "Leaves rejected");
        Backend.await(withPhoto::isFinishing);
        filed = newest();
        assertEquals("Leaves rejected", filed.getString("title"));
        // The photo is uploaded first and its server URL is stored as the ticket's attachment.
        assertTrue(filed.getJSONArray("attachments").getString(0).startsWith(Backend.server.url() + "/uploads/"));

        NewChat offline = Robolectric.buildActivity(NewChat.class).setup().get();
        camera(offline);
        // Points the server setting at a port where nothing listens, so this submission fails and
        // the error toast is expected.
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        submit(offline, 1, "No network");
        Backend.await(() -> ShadowToast.showedToast("Something went wrong. Please try again."));
        Backend.start();
    }

    @Test
    public void cameraAndGalleryPhotosArePreviewed() throws Exception {
        NewChat chat = start();
        Intent capture = camera(chat);
        // "output" is the key of MediaStore.EXTRA_OUTPUT; the camera is told to write through a
        // content Uri of the app's FileProvider.
        assertEquals("com.solrarex.lib.MyFileProvider", ((Uri) capture.getParcelableExtra("output")).getAuthority());
        assertEquals(new File(chat.getCacheDir(), "images/captured.png"), chat.uploadImageFile);
        // After a capture, the add button is hidden and the preview shown in its place.
        assertEquals(View.GONE, chat.addImageButton.getVisibility());
        assertEquals(View.VISIBLE, chat.uploadedImageView.getVisibility());

        // Granting storage beforehand lets pick(1) go straight to the ACTION_PICK intent with no
        // permission request.
        shadowOf(chat.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        chat.uploadedImageView.performClick();
        pick(1);
        // peek leaves the pick intent in place for gallery() to consume.
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).peekNextStartedActivity().getAction());
        gallery(chat);
        assertEquals(new File(chat.getCacheDir(), "images/garden.png"), chat.uploadImageFile);

        // a cloud gallery with no DATA path, then a camera that answers with an empty intent
        chat.addImageButton.performClick();
        pick(1);
        Uri cloud = Uri.parse("content://com.example.cloud/photos/9");
        // This Uri only has a stream and no cursor row, so the activity has to copy the bytes
        // itself; they land as images/picked.jpg.
        shadowOf(chat.getContentResolver()).registerInputStream(cloud, new FileInputStream(photo(new File(chat.getExternalFilesDir(null), "cloud.png"))));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals(new File(chat.getCacheDir(), "images/picked.jpg"), chat.uploadImageFile);
        chat.addImageButton.performClick();
        pick(0);
        // The camera intent is left unanswered until the capture file has been written.
        Intent empty = shadowOf(chat).getNextStartedActivity();
        photo(chat.capturedImageFile);
        // An OK result whose intent has no data is still treated as a camera capture and read from
        // capturedImageFile.
        shadowOf(chat).receiveResult(empty, Activity.RESULT_OK, new Intent());
        assertEquals(new File(chat.getCacheDir(), "images/captured.png"), chat.uploadImageFile);
    }

    @Test
    public void cameraAndStoragePermissionFlows() throws Exception {
        NewChat chat = start();
        String noCamera = "Camera permission was denied, so a photo cannot be taken.";
        String noGallery = "Storage permission was denied, so a photo cannot be picked from the gallery.";
        chat.addImageButton.performClick();
        pick(0);
        // 102 is the camera request code here; answer() first checks that the activity used it.
        answer(chat, 102, PackageManager.PERMISSION_DENIED);
        assertMessage(noCamera);
        // With a rationale due, openCamera shows an explanation dialog instead of requesting the
        // permission directly.
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        chat.openCamera();
        assertMessage("Camera permission is needed to take a photo. Please allow it in Settings.");
        // Declining the explanation leads to the same denial message as a denied request.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertMessage(noCamera);
        chat.openCamera();
        confirm(DialogInterface.BUTTON_POSITIVE);
        shadowOf(chat.getApplication()).grantPermissions(CAMERA);
        // The permission is granted while Settings is open, so when the activity gets the
        // cancelled Settings result it starts the capture intent.
        backFromSettings(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());

        chat.pickFromGallery();
        // 103 is the storage request code.
        answer(chat, 103, PackageManager.PERMISSION_DENIED);
        assertMessage(noGallery);
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        chat.pickFromGallery();
        assertMessage("Storage permission is needed to save files. Please allow it in Settings.");
        confirm(DialogInterface.BUTTON_POSITIVE);
        backFromSettings(chat);
        // Returning from Settings without a grant shows the storage denial again.
        assertMessage(noGallery);
        shadowOf(chat.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        answer(chat, 103, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).getNextStartedActivity().getAction());
    }

    /**
     * Answers the last permission request with the same result for two entries, which covers the
     * storage request's read and write permissions.
     */
    static void answer(NewChat chat, int request, int result) {
        assertEquals(request, shadowOf(chat).getLastRequestedPermission().requestCode);
        chat.onRequestPermissionsResult(request, shadowOf(chat).getLastRequestedPermission().requestedPermissions, new int[]{result, result});
    }

    static void backFromSettings(NewChat chat) {
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings returns RESULT_CANCELED with no data, so the activity has to check the
        // permission again itself.
        shadowOf(chat).receiveResult(settings, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void connectivitySnackbars() throws Exception {
        NewChat chat = start();
        View root = chat.getWindow().getDecorView();
        ConnectivityManager connectivity = chat.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Five seconds of looper time let any posted or delayed connectivity check run before the
        // snackbar is read.
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shows(root, "Please check your internet connection."));
        // While offline, the "Connected" snackbar must not show as well.
        assertFalse(shows(root, "Connected"));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shows(root, "Connected"));
    }

    @Test
    public void backDuringAnUploadAsksFirst() throws Exception {
        NewChat chat = start();
        camera(chat);
        // A paused executor keeps AsyncTask background work from running, so the upload stays in
        // progress while back is pressed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        submit(chat, 2, "Weighbridge photo");
        chat.onBackPressed();
        assertMessage("The photo is still uploading. Do you want to quit?");
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Choosing the negative answer keeps the activity open.
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(chat.isFinishing());
        // Running the held work lets the upload end, and uploadInProgress is expected to clear
        // once it has.
        background.runAll();
        Backend.await(() -> !chat.uploadInProgress);
    }

    /**
     * Fills every field with valid values and submits; idle() lets the spinner callback set
     * selectedType before submit is clicked.
     */
    static void submit(NewChat chat, int type, String subject) {
        chat.chatTypeSpinner.setSelection(type);
        shadowOf(chat.getMainLooper()).idle();
        chat.subjectInput.setText(subject);
        chat.descriptionInput.setText("See the photo.");
        chat.submitButton.performClick();
    }

    /**
     * Reads row 0 of the first page of open tickets from the server's nested data.data array, so
     * it relies on the server listing the newest ticket first.
     */
    JSONObject newest() throws Exception {
        return call(app, "GET", "open?page=1", null).getJSONObject("data").getJSONArray("data").getJSONObject(0);
    }

    /**
     * Measuring and laying out the spinner creates its selected view, which carries the error; the
     * 480 px width only has to be nonzero. Returns null when no error is set.
     */
    static String spinnerError(SmartMaterialSpinner<?> spinner) {
        spinner.measure(0, 0);
        spinner.layout(0, 0, 480, spinner.getMeasuredHeight());
        return Objects.toString(((TextView) spinner.getSelectedView()).getError(), null);
    }

    /**
     * The input's parent's parent is taken as its TextInputLayout; returns null when no error is
     * set.
     */
    static String error(View input) {
        return Objects.toString(((TextInputLayout) input.getParent().getParent()).getError(), null);
    }

    /**
     * Clicks a row of the newest list dialog; in these tests row 0 is the camera and row 1 the
     * gallery.
     */
    static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    static void assertMessage(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), message));
    }

    /** A picture as a camera or a gallery app writes it. */
    static File photo(File file) throws Exception {
        // Camera and gallery targets may sit in folders that do not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 64 by 48 PNG, enough for the activity to decode and show.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Takes a photo through the add-image dialog; returns the capture intent. */
    static Intent camera(NewChat chat) throws Exception {
        // Granted first so the chooser goes straight to the capture intent.
        shadowOf(chat.getApplication()).grantPermissions(CAMERA);
        chat.addImageButton.performClick();
        pick(0);
        Intent capture = shadowOf(chat).getNextStartedActivity();
        photo(chat.capturedImageFile);
        // The result carries no intent, so the activity must find the picture in
        // capturedImageFile.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        return capture;
    }

    /** A gallery app answers the picker with a row whose DATA names the picture's file. */
    public static void gallery(Activity activity) throws Exception {
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // The DATA column holds a real path under external files, which the activity copies into
        // images/garden.png in the cache.
        row.setResults(new Object[][]{{photo(new File(activity.getExternalFilesDir(null), "garden.png")).getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, row);
        // Answers whichever intent was started last, which is expected to be the gallery pick.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** FileProvider caches its roots statically, but each Robolectric test has its own data directory. */
    static void freshFileProviderRoots() throws Exception {
        // Reaches FileProvider's private static root cache by field name, then empties it for
        // every authority.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
