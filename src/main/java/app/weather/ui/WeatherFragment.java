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

/**
 * Shows a single WeatherData in four text views.
 */
public class WeatherFragment extends Fragment {

    public WeatherData weather = null;
    public WeatherFragment(Context context, WeatherData weatherData) {
       this.weather = weatherData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_fragment, container, false);
    }

    /**
     * weather must be non-null by this point, because every field is read unguarded.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppCompatTextView humidityView = view.findViewById(R.id.humidityView);
        AppCompatTextView windView = view.findViewById(R.id.windView);
        AppCompatTextView temperatureView = view.findViewById(R.id.temperatureView);
        AppCompatTextView precipitionView = view.findViewById(R.id.precipitionView);
        humidityView.setText(weather.humidity+"%");
        windView.setText(weather.windSpeed+" km/h");
        // The loaders fill precipitation from the cloud-cover "all" value, a percentage, hence the
        // "%" suffix.
        precipitionView.setText(weather.precipitation+"%");
        temperatureView.setText(weather.temperature+"\u2103");
    }
}
