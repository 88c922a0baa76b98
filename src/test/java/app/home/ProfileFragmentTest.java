/*
 * Robolectric tests for the profile tab. Each test signs in through HomeFragmentTest.signedIn so
 * that the profile data is stored, then switches to the tab. They check the shown rows, the three
 * ways into settings, and that logout empties the local stores, resets the logged status and makes
 * the server refuse the old token.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.view.View;

import app.data.ApiClient;
import app.data.CacheDbHelper;
import app.data.ServerSetting;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.HomeUI;
import com.solrarex.activity.LoginUI;
import com.solrarex.activity.SettingsUI;
import com.solrarex.activity.SettingsUITest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    HomeUI ui;

    ProfileFragment profile() throws Exception {
        ui = HomeFragmentTest.signedIn(Backend.REG, Backend.PHONE);
        ui.bottomNav.setSelectedItemId(R.id.navProfile);
        // The main looper is idled so the replace commit runs before the fragment is looked up.
        shadowOf(ui.getMainLooper()).idle();
        return (ProfileFragment) ui.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    @Test
    public void showsTheProfileRows() throws Exception {
        ProfileFragment profile = profile();
        assertEquals("Ranjit Gogoi", profile.profileNameView.getText().toString());
        assertEquals("ranjit.gogoi@mail.example", profile.profileEmailView.getText().toString());
        assertEquals("Male", profile.profileGenderView.getText().toString());
        assertEquals(Backend.PHONE, profile.profilePhoneView.getText().toString());
        // This one view holds four values joined with newlines.
        assertEquals("Gogoi Small Tea Garden\nLahowal\nDibrugarh\n786010", profile.profileGuardianView.getText().toString());
    }

    @Test
    public void settingsOpensSettingsUI() throws Exception {
        ProfileFragment profile = profile();
        for (View v : new View[]{profile.settingsLayout, profile.settingsIcon, profile.settingsText}) {
            // getNextStartedActivity consumes each intent, so every pass checks the intent from
            // its own click.
            v.performClick();
            assertEquals(SettingsUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutEmptiesTheStoresEndsTheTokenAndOpensLogin() throws Exception {
        // The language store is seeded before sign-in, so the test can later see logout set its
        // logged status to "no".
        SettingsUITest.language(2, "yes");
        ProfileFragment profile = profile();
        ContentValues districts = new ContentValues();
        districts.put("dist1", "Dibrugarh");
        // A DISTRICTS row is added so the test can prove logout empties that table as well.
        profile.districtDb.database.insert("DISTRICTS", null, districts);
        // The token is captured before logout so the server's answer to it can be checked
        // afterwards.
        String token = profile.userDb.getAuthorization();

        profile.logoutButton.performClick();
        // The progress dialog is already showing when the click returns, before the logout work
        // finishes.
        assertTrue(profile.progressDialog.isShowing());
        Backend.await(ui::isFinishing);
        assertEquals(LoginUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        assertFalse(profile.progressDialog.isShowing());
        assertEquals(0, DatabaseUtils.queryNumEntries(profile.userDb.database, "USER"));
        assertEquals(0, DatabaseUtils.queryNumEntries(profile.detailsDb.database, "USER_DETAILS"));
        assertEquals(0, DatabaseUtils.queryNumEntries(profile.districtDb.database, "DISTRICTS"));
        assertEquals("no", new CacheDbHelper(ui).open().getLoggedStatus());
        // The server answering the old token with its unauthorized JSON shows the token was ended,
        // not only deleted on the device.
        assertEquals("{\"status\":\"error\",\"message\":\"Unauthorized Request\"}",
                new ApiClient().sendRequest(ServerSetting.url("https://profile-service.example/api/v1/me"), token, "GET", false, true));
    }
}
