/*
 * Checks that a WeatherFragment built from one day's WeatherData shows each value with its unit,
 * by hosting the fragment in a plain FragmentActivity under Robolectric and reading the text of
 * four of its views.
 */
package app.weather.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solrarex.R;

import app.weather.model.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    @Test
    public void showsOneDaysWeatherWithUnits() {
        // setup() drives the host through create, start and resume, so the fragment added next
        // gets its view at once.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WeatherFragment(host.get(), new WeatherData("84", "7.56", "60", "27.50")), "day").commitNow();
        WeatherFragment fragment = (WeatherFragment) host.get().getSupportFragmentManager().findFragmentByTag("day");
        assertEquals("84%", text(fragment, R.id.humidityView));
        assertEquals("7.56 km/h", text(fragment, R.id.windView));
        assertEquals("60%", text(fragment, R.id.precipitionView));
        assertEquals("27.50\u2103", text(fragment, R.id.temperatureView));
    }

    /**
     * requireView throws if the fragment has no view yet, and the cast assumes the id belongs to a
     * TextView.
     */
    static String text(WeatherFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
