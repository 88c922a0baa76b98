/*
 * Tests NewChatUI, a ticket form whose submit only validates and starts nothing, and its photo
 * path. A photo from the camera, from the gallery or from a camera that answers with an empty
 * intent replaces the form with the image layout, is saved as files/newissue.png and is uploaded.
 * An upload is detected from log entries tagged "devuser", whose message is the file's URL.
 * assertUploaded downloads that URL and compares the bytes with the saved file. Spinner, error,
 * pick, photo and gallery helpers come from NewChatTest.
 */
package com.solrarex.activity;

import static android.Manifest.permission.CAMERA;
import static com.solrarex.activity.NewChatTest.error;
import static com.solrarex.activity.NewChatTest.gallery;
import static com.solrarex.activity.NewChatTest.photo;
import static com.solrarex.activity.NewChatTest.pick;
import static com.solrarex.activity.NewChatTest.spinnerError;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solrarex.Backend;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewChatUITest {

    @Test
    public void submitOnlyValidates() {
        NewChatUI form = Robolectric.buildActivity(NewChatUI.class).setup().get();
        form.submitButton.performClick();
        assertEquals("Choose a ticket type", spinnerError(form.typeSpinner));
        // Position 6 yields "Other" once the selection callback has run.
        form.typeSpinner.setSelection(6);
        shadowOf(form.getMainLooper()).idle();
        assertEquals("Other", form.selectedType);
        form.submitButton.performClick();
        assertEquals("Enter a subject", error(form.subjectInput));
        form.subjectInput.setText("Tea bushes drying");
        form.submitButton.performClick();
        assertEquals("Enter a description", error(form.descInput));
        form.descInput.setText("Leaves turn brown after the dry spell.");
        assertNull(error(form.descInput));
        form.submitButton.performClick();
        // A fully valid form still starts no activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void cameraAndGalleryPhotosArePreviewedAndUploaded() throws Exception {
        // The backend is started and FileProvider's cached roots are cleared here, since this test
        // skips NewChatTest.start().
        Backend.start();
        NewChatTest.freshFileProviderRoots();
        NewChatUI form = Robolectric.buildActivity(NewChatUI.class).setup().get();
        shadowOf(form.getApplication()).grantPermissions(CAMERA);
        form.addImageButton.performClick();
        pick(0);
        Intent capture = shadowOf(form).getNextStartedActivity();
        // This form writes through its own FileProvider authority, not the one NewChat uses.
        assertEquals("MyFileProvider", ((Uri) capture.getParcelableExtra("output")).getAuthority());
        photo(form.capturedFile);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.imageLayout.getVisibility());
        assertEquals(View.GONE, form.formLayout.getVisibility());
        File shown = new File(form.getFilesDir(), "newissue.png");
        // The toast gives the size in KiB by integer division, so a 5000 byte file shows "Size is
        // 4".
        assertTrue(ShadowToast.showedToast("Size is " + shown.length() / 1024));
        assertUploaded(shown, 1);

        // Back from the image layout returns to the form instead of closing the activity.
        form.onBackPressed();
        assertEquals(View.VISIBLE, form.formLayout.getVisibility());
        form.addImageButton.performClick();
        pick(1);
        gallery(form);
        assertEquals(View.VISIBLE, form.imageLayout.getVisibility());
        // The gallery picture overwrites the same newissue.png, so the second upload is compared
        // with that file.
        assertUploaded(shown, 2);

        // a camera that answers with an empty intent
        form.onBackPressed();
        form.addImageButton.performClick();
        pick(0);
        capture = shadowOf(form).getNextStartedActivity();
        photo(form.capturedFile);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertUploaded(shown, 3);
    }

    /**
     * Log entries add up over the test, so waiting for exactly uploads entries and reading entry
     * uploads - 1 picks the newest URL; with 2 uploads that is index 1. The downloaded bytes must
     * match the file byte for byte.
     */
    static void assertUploaded(File file, int uploads) throws Exception {
        Backend.await(() -> ShadowLog.getLogsForTag("devuser").size() == uploads);
        String url = ShadowLog.getLogsForTag("devuser").get(uploads - 1).msg;
        assertTrue(url.startsWith(Backend.server.url() + "/uploads/"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), new URL(url).openStream().readAllBytes());
    }
}
