/*
 * Robolectric tests for the settings screen. Each test first writes a LANGUAGE row into the cache
 * database, then builds the activity, picks spinner items and clicks save. Results are read back
 * from the databases, the resource configuration, the next started activity and the latest toast.
 * After each spinner selection the main looper is idled, so the selection listeners have run
 * before save is clicked.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;

import app.data.CacheDbHelper;
import app.data.DistrictDatabase;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsUITest {

    /** The LANGUAGE row LanguageSelect and the login leave. */
    public static void language(int code, String logged) throws Exception {
        ContentValues row = new ContentValues();
        row.put("_id", 1);
        row.put("languagecode", code);
        row.put("islogged", logged);
        new CacheDbHelper(RuntimeEnvironment.getApplication()).open().database.insert("LANGUAGE", null, row);
    }

    /**
     * Stores language code 2 with the grower logged in, then runs the activity through create,
     * start and resume. The screen therefore opens with a stored language already in place.
     */
    static SettingsUI settings() throws Exception {
        language(2, "yes");
        return Robolectric.buildActivity(SettingsUI.class).setup().get();
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() throws Exception {
        SettingsUI settings = settings();
        settings.languageSpinner.setSelection(3); // row 0 is the hint (the stored language)
        // Lets the spinner's selection callback run before save reads the choice.
        shadowOf(settings.getMainLooper()).idle();
        settings.saveButton.performClick();
        // Spinner position 3 is stored as code 3 and applied as the Hindi locale. The screen then
        // starts a new copy of itself and finishes, so the new locale takes effect.
        assertEquals(3, new CacheDbHelper(settings).open().getLanguageCode());
        assertEquals(new Locale("hi"), settings.getResources().getConfiguration().locale);
        assertEquals(SettingsUI.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("Language has been changed, Restart app to see changes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenDistrictsAreSavedInOneRow() throws Exception {
        SettingsUI settings = settings();
        settings.district1Spinner.setSelection(1); // row 0 is the hint
        settings.district2Spinner.setSelection(6);
        shadowOf(settings.getMainLooper()).idle();
        settings.saveButton.performClick();
        assertEquals("Districts has been changed", ShadowToast.getTextOfLatestToast());

        // A second screen over the same database saves only district 1. The single expected row
        // shows that the save updates the existing row: "Jorhat" comes from position 3,
        // "Darjeeling" is kept from the first save, and the third district column stays null.
        SettingsUI again = Robolectric.buildActivity(SettingsUI.class).setup().get();
        again.district1Spinner.setSelection(3);
        shadowOf(again.getMainLooper()).idle();
        again.saveButton.performClick();
        Cursor rows = new DistrictDatabase(again).open().getDistricts();
        assertEquals(1, rows.getCount());
        assertEquals("Jorhat", rows.getString(1));
        assertEquals("Darjeeling", rows.getString(2));
        assertNull(rows.getString(3));
        // Saving districts leaves the language code of 2, stored by settings(), unchanged.
        assertEquals(2, new CacheDbHelper(again).open().getLanguageCode());
    }
}
