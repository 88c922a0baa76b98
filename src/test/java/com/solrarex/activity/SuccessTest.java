/*
 * Drives the success screen through its animation. The confirmation text must become visible while
 * the back button stays invisible; two seconds later the button appears, and clicking it finishes
 * the activity.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.solrarex.Backend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuccessTest {

    @Test
    public void showsTheMessageAfterTheAnimationAndBackTwoSecondsLater() {
        Success success = Robolectric.buildActivity(Success.class).setup().get();
        // the window manager's "app is visible" call, which Robolectric never makes; Lottie plays only then
        success.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Advances the clock 100 ms at a time until the text shows, because the animation only
        // completes as looper time passes.
        Backend.await(() -> {
            shadowOf(success.getMainLooper()).idleFor(Duration.ofMillis(100));
            return success.successText.getVisibility() == View.VISIBLE;
        });
        assertEquals("Your ticket was posted. We will reply soon.", success.successText.getText().toString());
        assertEquals(View.INVISIBLE, success.goBackButton.getVisibility());
        // The back button appears only after this further two seconds of looper time.
        shadowOf(success.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, success.goBackButton.getVisibility());
        success.goBackButton.performClick();
        assertTrue(success.isFinishing());
    }
}
