package com.solrarex.activity;

import static org.junit.Assert.assertEquals;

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
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(terms.termItems.size(), list.getAdapter().getItemCount());
        TextView heading = list.getChildAt(0).findViewById(R.id.termHeading);
        assertEquals("1 " + terms.termItems.get(0).second, heading.getText().toString());
    }
}
