/*
 * Robolectric tests of the green-leaf price screen. Each test logs in, opens the screen and waits
 * until the first district's minimum benchmark price has loaded. It then changes the district
 * spinner or the search field and reads the factory rows from the laid-out list. The tests check
 * the MBP value, factory order, price colours against the MBP, the placeholder for a missing
 * price, case-insensitive filtering, the no-factory state, the offline case, and update times
 * under a Tamil default locale.
 */
package com.solrarex.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.Backend;
import com.solrarex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreenLeafPriceV2Test {
    /**
     * Opened fresh by setUp before each test; every helper below reads its list.
     */
    GreenLeafPriceV2 activity;

    @Before
    public void setUp() throws Exception {
        Backend.login(RuntimeEnvironment.getApplication(), Backend.REG, Backend.PHONE);
        activity = Robolectric.buildActivity(GreenLeafPriceV2.class).setup().get();
        // the first district of districtjson.json is chosen as the screen opens
        Backend.await(() -> activity.mbpText.getText().toString().contains("Dibrugarh"));
    }

    /**
     * Lays the list out over 480 by 4000 and returns the view with the given id from each bound
     * row, in row order.
     */
    List<TextView> column(int id) {
        RecyclerView list = activity.factoryPriceList;
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) views.add(list.getChildAt(i).findViewById(id));
        return views;
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (TextView view : column(R.id.factoryNameView)) names.add(view.getText().toString());
        return names;
    }

    /**
     * Reads the text colour of the price in one row, to compare it with the gray and red colour
     * resources.
     */
    int color(int row) {
        return column(R.id.factoryPriceView).get(row).getCurrentTextColor();
    }

    void choose(String district) {
        // Finds the spinner position by name in the presenter's own district list; passing false
        // selects without animation.
        activity.districtSpinner.setSelection(activity.presenter.districts.indexOf(district), false);
    }

    @Test
    public void showsTheMbpAndFactoryPricesOfTheChosenDistrict() {
        // Both colours are resolved from resources so they compare equal to the colours applied to
        // the rows.
        int red = activity.getResources().getColor(R.color.red), gray = activity.getResources().getColor(R.color.grayText);
        assertEquals("15.20", activity.mbpValueText.getText().toString());
        assertEquals(Arrays.asList("Lahowal Tea Factory", "Chabua Bought Leaf Factory", "Tingkhong Leaf Factory"), names());
        // 16.10 is above the MBP of 15.20; a factory without a price shows 0.00
        assertEquals(gray, color(0));
        assertEquals(red, color(1));
        assertEquals("0.00", column(R.id.factoryPriceView).get(2).getText().toString());
        assertEquals("Not updated !", column(R.id.factoryPriceLatUpdatedView).get(2).getText().toString());
        assertFalse(activity.progressDialog.isShowing());

        // Changing the district reloads both the MBP and the factory list; mbpText naming Jorhat
        // marks the end of the reload.
        choose("Jorhat");
        Backend.await(() -> activity.mbpText.getText().toString().contains("Jorhat"));
        assertEquals("14.85", activity.mbpValueText.getText().toString());
        assertEquals(Arrays.asList("Titabar Tea Industries", "Teok Green Leaf Factory"), names());
        assertEquals(gray, color(0));
        assertEquals(red, color(1));
    }

    @Test
    public void typingFiltersFactoriesByNameAndClearingRestores() {
        TextView search = activity.findViewById(R.id.searchField);
        // Upper-case input still matches "Chabua Bought Leaf Factory", so the filter ignores case.
        // Clearing the field brings back all three factories in their original order.
        search.setText("CHABUA");
        Backend.await(() -> activity.presenter.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList("Chabua Bought Leaf Factory"), names());
        search.setText("");
        Backend.await(() -> activity.presenter.adapter.getItemCount() == 3);
        assertEquals("Lahowal Tea Factory", names().get(0));
    }

    @Test
    public void districtWithoutFactoriesOrServerOffline_showsNoFactoryFound() throws Exception {
        // Sivasagar has no factories, so the status view replaces the price list.
        choose("Sivasagar");
        Backend.await(() -> activity.infoText.getText().toString().startsWith("No Factory Found"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statusView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.factoryPriceViewHolder).getVisibility());
        assertFalse(activity.progressDialog.isShowing());
        // a reply without a status (the server is offline) ends the loading the same way
        System.setProperty("solrarex.server", "http://127.0.0.1:1");
        choose("Jorhat");
        // Idling runs the selection listener, so its request is made against the dead address
        // before the test waits for the dialog to close.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.await(() -> !activity.progressDialog.isShowing());
        // This class has no @After, so the server is restored here for the tests that follow.
        Backend.start();
    }

    @Test
    public void deviceInTamil_showsTheUpdateTimes() {
        Locale device = Locale.getDefault();
        // The default locale is switched to Tamil. The pattern expects a Latin three-letter month,
        // a day, a year, an hour and minutes, then any one non-word character before AM or PM.
        Locale.setDefault(new Locale("ta"));
        try {
            choose("Jorhat");
            Backend.await(() -> activity.mbpText.getText().toString().contains("Jorhat"));
            assertTrue(column(R.id.factoryPriceLatUpdatedView).get(0).getText().toString().matches("\\w{3} \\d+, \\d{4}, \\d+:\\d\\d\\W[AP]M"));
        } finally {
            // Restores the device locale even when the assertion fails.
            Locale.setDefault(device);
        }
    }
}
