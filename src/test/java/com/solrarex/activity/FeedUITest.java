/*
 * Checks that FeedUI shows one post entirely from its intent extras NAME, DATENTIME, DESIGNATION
 * and ARTICLE, each in its own view, with no server involved.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedUITest {

    @Test
    public void showsThePostOfTheExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedUI.class).putExtra("NAME", "Meera Rai")
                .putExtra("DATENTIME", "20 hours ago").putExtra("DESIGNATION", "Assistant Director").putExtra("ARTICLE", "Camps open on Monday.");
        // The intent is passed to buildActivity, so getIntent already carries the extras during
        // onCreate.
        FeedUI activity = Robolectric.buildActivity(FeedUI.class, intent).setup().get();
        assertEquals("Meera Rai", activity.nameView.getText().toString());
        // The date text is shown exactly as passed, not reformatted.
        assertEquals("20 hours ago", activity.dateTimeView.getText().toString());
        assertEquals("Assistant Director", activity.designationView.getText().toString());
        assertEquals("Camps open on Monday.", activity.articleView.getText().toString());
    }
}
