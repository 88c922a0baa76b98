/*
 * Checks that the news list shows the first row's name and short description, and that tapping the
 * second row starts NewsUI with that row's name, subject and article as extras. Column text is
 * read with the helper from AnnouncementsV2Test.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Test
    public void showsTheRowsAndARowOpensNewsUI() {
        NewsFeed activity = Robolectric.buildActivity(NewsFeed.class).setup().get();
        assertEquals("Jordan Reed 0", AnnouncementsV2Test.column(activity.recyclerView, R.id.nameView).get(0));
        assertEquals("This is Short Description 0", AnnouncementsV2Test.column(activity.recyclerView, R.id.shortDescView).get(0));
        // Child 1 is the second row, so every extra checked below ends in 1.
        activity.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("Jordan Reed 1", intent.getStringExtra("NAME"));
        assertEquals("This is Subject 1", intent.getStringExtra("SUB"));
        assertEquals("This is Article 1", intent.getStringExtra("ARTICLE"));
    }
}
