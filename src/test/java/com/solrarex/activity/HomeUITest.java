/*
 * Checks HomeUI's bottom navigation and back handling. Selecting each of four tabs swaps the
 * fragment in homeContainer to the matching class. Pressing back asks first: cancel keeps the
 * screen, and quit finishes it.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.home.ChatFragment;
import app.home.HomeFragment;
import app.home.HomeFragmentTest;
import app.home.ProfileFragment;
import app.home.SaleToFactoryFragment;

import com.solrarex.Backend;
import com.solrarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {

    @Test
    public void tabsSwapTheFourScreens() throws Exception {
        // signedIn comes from HomeFragmentTest and returns a HomeUI started after a login.
        HomeUI home = HomeFragmentTest.signedIn(Backend.REG, Backend.PHONE);
        // tabs and screens are paired by index: tabs[i] must show screens[i].
        int[] tabs = {R.id.navChat, R.id.navSale, R.id.navProfile, R.id.navHome};
        Class<?>[] screens = {ChatFragment.class, SaleToFactoryFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.bottomNav.setSelectedItemId(tabs[i]);
            // idle lets the fragment transaction commit before findFragmentById reads the
            // container.
            shadowOf(home.getMainLooper()).idle();
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.homeContainer).getClass());
        }
    }

    @Test
    public void backAsksFirstCancelStaysQuitLeaves() {
        // No login is needed; the back dialog does not depend on it.
        HomeUI home = Robolectric.buildActivity(HomeUI.class).setup().get();
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.homeUIExitMessage), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        // The negative button dismisses the dialog and leaves HomeUI open.
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
