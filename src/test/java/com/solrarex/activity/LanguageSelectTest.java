/*
 * Checks LanguageSelect in two cases. A choice from the list is stored in the cache database with
 * the logged flag "no", applies the matching locale and hands over to LoginUI. A language already
 * stored skips the list and goes straight to LoginUI with its locale.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.ListView;

import com.solrarex.R;

import app.data.CacheDbHelper;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectTest {

    @Test
    public void choiceIsStoredAndOpensLogin() throws Exception {
        LanguageSelect select = Robolectric.buildActivity(LanguageSelect.class).setup().get();
        ListView list = select.findViewById(R.id.languageList);
        // populateItems lays out the list rows, so getChildAt(2) returns a real row.
        shadowOf(list).populateItems();
        // Position 2 is stored as language code 3 and applies the "hi" locale.
        list.performItemClick(list.getChildAt(2), 2, 2);
        CacheDbHelper cache = new CacheDbHelper(RuntimeEnvironment.getApplication()).open();
        assertEquals(3, cache.getLanguageCode());
        // A fresh choice also writes the logged flag as "no".
        assertEquals("no", cache.getLoggedStatus());
        assertEquals(new Locale("hi"), select.getResources().getConfiguration().locale);
        assertEquals(LoginUI.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void storedLanguageGoesStraightToLogin() throws Exception {
        // A stored row with _id 1 and code 2 is what the screen finds at start; it applies "en"
        // and finishes without showing a choice.
        ContentValues row = new ContentValues();
        row.put("_id", 1);
        row.put("languagecode", 2);
        row.put("islogged", "no");
        new CacheDbHelper(RuntimeEnvironment.getApplication()).open().database.insert("LANGUAGE", null, row);
        LanguageSelect select = Robolectric.buildActivity(LanguageSelect.class).setup().get();
        assertEquals(new Locale("en"), select.getResources().getConfiguration().locale);
        assertEquals(LoginUI.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }
}
