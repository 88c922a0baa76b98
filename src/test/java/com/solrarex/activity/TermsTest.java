/*
 * Checks that the terms screen fills its list from terms.json: four entries, the first with its
 * numbered heading and the start of its text.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void listsTheEntriesOfTermsJson() {
        Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
        RecyclerView list = terms.findViewById(R.id.termsHolder);
        // Robolectric does not lay out the view tree on its own. Measuring and laying out over a
        // 480 by 4000 area binds the rows, so getChildAt returns them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(4, list.getAdapter().getItemCount()); // the entries of terms.json
        assertEquals("1 Use of the app", ((TextView) list.getChildAt(0).findViewById(R.id.termHeading)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.termText)).getText().toString().startsWith("Solrarex is for"));
    }
}
