/*
 * Robolectric tests for the splash screen's start-up paths. With no active network, the screen
 * shows a connection-error dialog: Retry checks the network again and Exit finishes the screen.
 * When online, it checks for updates; if that check fails, a toast appears and LanguageSelect
 * starts two seconds later. A cancelled update result with request code 100 raises an
 * update-failed dialog with Try Again, Cancel and a neutral button that opens the Play Store
 * listing. After each dialog click the main looper is idled so the posted work runs before the
 * assertions.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solrarex.Backend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void offlineAsksToRetryOrExit() {
        // The network is removed between get() and setup(), so the connectivity check made during
        // start-up already sees no connection.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        Splash splash = controller.get();
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Connection Error !", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Retry checks again: still offline
        shadowOf(splash.getMainLooper()).idle();
        // Retry must raise a new dialog, not reuse the old one, and that new dialog must be
        // showing.
        assertTrue(dialog != ShadowAlertDialog.getLatestDialog() && ShadowAlertDialog.getLatestDialog().isShowing());
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineMovesToLanguageSelectAfterTheUpdateCheckFails() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The update check fails asynchronously, so the test waits through Backend.await until a
        // toast exists before reading its text.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to check updates ! ", ShadowToast.getTextOfLatestToast());
        // Advances the looper clock by the two seconds that pass before the move to
        // LanguageSelect.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LanguageSelect.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedUpdateOffersThePlayStore() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Delivers request code 100 with RESULT_CANCELED directly, which drives the update-failed
        // path without running a real update.
        splash.onActivityResult(100, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update Failed !", shadowOf(dialog).getTitle().toString());
        assertEquals("Try Again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The neutral button's label is not checked; clicking it must open the market link for
        // this app and finish the splash screen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(splash.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.solrarex", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tryAgainChecksAgain_cancelLeaves() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Going offline after setup makes the check triggered by Try Again fail. The
        // connection-error dialog replaces the update dialog and the screen stays open.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.onActivityResult(100, Activity.RESULT_CANCELED, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertEquals("Connection Error !", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        assertFalse(splash.isFinishing());
        // A second cancelled result, this time answered with Cancel, finishes the screen.
        splash.onActivityResult(100, Activity.RESULT_CANCELED, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
