/*
 * Checks that the knowledge screen lists its FAQ as eight rows that mix section headers and
 * questions, and that the home button closes it.
 */
package com.solrarex.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeV2Test {

    @Test
    public void listsTheTeaFaqUnderItsSections() {
        KnowledgeV2 activity = Robolectric.buildActivity(KnowledgeV2.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.knowledgeHolder);
        assertEquals(8, list.getAdapter().getItemCount());
        // The RecyclerView gets a manual measure and a 480x4000 layout so that it creates child
        // views; without this, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Row 0 is a section header and row 1 is its first question.
        assertEquals("Tea general knowledge", ((TextView) list.getChildAt(0).findViewById(R.id.secText)).getText().toString());
        assertEquals("What is Assam Tea ?", ((TextView) list.getChildAt(1).findViewById(R.id.qView)).getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
