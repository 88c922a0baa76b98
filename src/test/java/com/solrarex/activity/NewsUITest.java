/*
 * Starts NewsUI with five string extras and checks that each one appears unchanged in its own text
 * view.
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
public class NewsUITest {

    @Test
    public void showsTheNewsItemOfTheExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsUI.class).putExtra("NAME", "Jordan Reed 1")
                .putExtra("DATENTIME", "16-08-2019 10:30 AM 1").putExtra("DESIGNATION", " 1 ").putExtra("SUB", "This is Subject 1")
                .putExtra("ARTICLE", "This is Article 1");
        NewsUI activity = Robolectric.buildActivity(NewsUI.class, intent).setup().get();
        assertEquals("Jordan Reed 1", activity.nameView.getText().toString());
        assertEquals("16-08-2019 10:30 AM 1", activity.dateTimeView.getText().toString());
        // The leading and trailing spaces show that the designation is set as given, without
        // trimming.
        assertEquals(" 1 ", activity.designationView.getText().toString());
        assertEquals("This is Subject 1", activity.subjectView.getText().toString());
        assertEquals("This is Article 1", activity.articleView.getText().toString());
    }
}
