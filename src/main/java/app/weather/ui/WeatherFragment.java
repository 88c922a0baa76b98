/*
 * Shows one day's WeatherData in a page of four text views with unit suffixes. The two-argument
 * constructor keeps the entry both in a field and in the arguments. The empty constructor serves
 * instances the system recreates, and onViewCreated then rebuilds the entry from those arguments
 * before filling the views.
 */
package app.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.solrarex.R;

import app.weather.model.WeatherData;

public class WeatherFragment extends Fragment {

    public WeatherData weather = null;
    public WeatherFragment(Context context, WeatherData weatherData) {
       this.weather = weatherData;
       // kept in the arguments as well, so a fragment the system recreates shows the same day
       Bundle args = new Bundle();
       // The array order humidity, wind, precipitation, temperature must match the indices read
       // back in onViewCreated.
       args.putStringArray("weather", new String[]{weatherData.humidity, weatherData.windSpeed, weatherData.precipitation, weatherData.temperature});
       setArguments(args);
    }

    /**
     * Needed for recreation by the system; here the weather field starts null.
     */
    public WeatherFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_fragment, container, false);
    }

    /**
     * A recreated fragment reads its day back from the arguments.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (weather == null) {
            String[] day = requireArguments().getStringArray("weather");
            weather = new WeatherData(day[0], day[1], day[2], day[3]);
        }
        AppCompatTextView humidityView = view.findViewById(R.id.humidityView);
        AppCompatTextView windView = view.findViewById(R.id.windView);
        AppCompatTextView temperatureView = view.findViewById(R.id.temperatureView);
        AppCompatTextView precipitionView = view.findViewById(R.id.precipitionView);
        humidityView.setText(weather.humidity+"%");
        windView.setText(weather.windSpeed+" km/h");
        precipitionView.setText(weather.precipitation+"%");
        temperatureView.setText(weather.temperature+"\u2103");
    }
}
