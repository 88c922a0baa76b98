/*
 * Clicks each card and checks the started intent: the direct card opens SalesHistoryV2 with TYPE
 * DIRECT, and the indirect card's intent carries TYPE INDIRECT, its target not checked.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrarex.activity.v2.SalesHistoryV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleHistoryFrontTest {

    @Test
    public void cardsOpenDirectAndIndirectHistory() {
        SaleHistoryFront activity = Robolectric.buildActivity(SaleHistoryFront.class).setup().get();
        activity.directCard.performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(SalesHistoryV2.class.getName(), direct.getComponent().getClassName());
        // The sale type travels as a Serializable enum extra and is compared with the constant
        // after it is read back.
        assertEquals(SaleHistoryFront.SaleType.DIRECT, direct.getSerializableExtra("TYPE"));
        activity.indirectCard.performClick();
        assertEquals(SaleHistoryFront.SaleType.INDIRECT, shadowOf(activity).getNextStartedActivity().getSerializableExtra("TYPE"));
    }
}
