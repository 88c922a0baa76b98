/*
 * Checks the FactoryPrice screen against the in-process server after a login. The saved districts
 * decide what it shows. With districts saved, it lists each factory's name and price, and choosing
 * another district can empty the list. With no saved districts, it shows a no-district view.
 * Offline, it shows a card whose retry reloads once the network returns. The open helper writes
 * the districts the way the settings screen stores them, then builds the activity.
 */
package com.solrarex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.solrarex.Backend;
import com.solrarex.R;
import com.solrarex.activity.v2.AnnouncementsV2Test;

import app.data.DistrictDatabase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoryPriceTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in, with the USER token row written by Backend.login.
        Backend.login(context, Backend.REG, Backend.PHONE);
    }

    /** Saves the districts as the settings screen does (one DISTRICTS row) and opens the screen. */
    FactoryPrice open(String... districts) throws Exception {
        if (districts.length > 0) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < districts.length; i++) values.put("dist" + (i + 1), districts[i]);
            // The row must exist before the activity is built; the no-district test sees its
            // result right after setup.
            new DistrictDatabase(context).open().database.insert("DISTRICTS", null, values);
        }
        return Robolectric.buildActivity(FactoryPrice.class).setup().get();
    }

    @Test
    public void listsFactoryPricesOfTheSavedDistricts() throws Exception {
        FactoryPrice activity = open("Jorhat", "Sivasagar");
        // The holder turns visible only once the prices have arrived.
        Backend.await(() -> activity.factoryHolder.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Titabar Tea Industries", "Teok Green Leaf Factory"), AnnouncementsV2Test.column(activity.factoryHolder, R.id.factoryNameView));
        // Prices are compared as the shown strings, with two decimals.
        assertEquals(Arrays.asList("15.30", "14.20"), AnnouncementsV2Test.column(activity.factoryHolder, R.id.factoryPriceView));
        // the spinner's first row is its hint (the district shown)
        activity.districtSelector.setSelection(2, false);
        // After the second district is chosen, the wait ends when loaderText shows factoryPriceNo;
        // the list must then be hidden.
        Backend.await(() -> activity.loaderText.getText().toString().equals(activity.getString(R.string.factoryPriceNo)));
        assertEquals(View.GONE, activity.factoryHolder.getVisibility());
    }

    @Test
    public void noSavedDistricts_showsTheNoDistrictView() throws Exception {
        FactoryPrice activity = open();
        // Without districts, the no-district view replaces the price view straight after setup.
        assertEquals(View.VISIBLE, activity.noDistrictView.getVisibility());
        assertEquals(View.GONE, activity.factoryPriceView.getVisibility());
    }

    @Test
    public void offline_showsTheCardAndRetryLoads() throws Exception {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored before the retry.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        FactoryPrice activity = open("Jorhat");
        assertEquals(View.VISIBLE, activity.noNetworkCard.getVisibility());
        assertEquals(View.GONE, activity.factoryPriceView.getVisibility());
        // Connectivity must be back before the click, because retry checks it again.
        shadowOf(manager).setActiveNetworkInfo(network);
        activity.noNetworkRetry.performClick();
        Backend.await(() -> activity.factoryHolder.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.noNetworkCard.getVisibility());
        // The retried load gives the same two factories as the Jorhat list above.
        assertEquals(2, activity.factoryHolder.getAdapter().getItemCount());
    }
}
