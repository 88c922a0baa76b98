/*
 * Shows a three-day weather forecast as swipeable tabbed pages, along with today's date and a text
 * advisory. onCreate builds the day titles and the pager, and applies a fade-and-shrink page
 * transform. When a network connection is active it starts AdvisoryLoadTask with this activity;
 * otherwise it shows a dialog that closes the screen. The pager adapter shares forecastList with
 * the activity, and showAdvisory fills in the advisory text.
 */
package com.solrarex.weather.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solrarex.R;

import app.weather.model.WeatherData;
import app.weather.task.AdvisoryLoadTask;
import app.weather.ui.WeatherFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeatherUI extends AppCompatActivity {

    public WeatherPagerAdapter pagerAdapter;

    public ViewPager2 weatherPager;

    public ArrayList<WeatherData> forecastList = new ArrayList<>();
    public AppCompatTextView advisoryText;

    /**
     * The array is static and indexed by tab position 0 to 2; the tab mediator reads it for each
     * tab's label.
     */
    public static String[] dayTitles;

    public TabLayout tabLayout ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_ui);

        weatherPager = findViewById(R.id.weatherHolder);

        tabLayout = findViewById(R.id.tabLayout);

        dayTitles = new String[3];
        dayTitles[0] = getString(R.string.today);
        dayTitles[1] = getString(R.string.tomorrow);
        dayTitles[2] = getString(R.string.dayAfter);

        // The adapter stores this same forecastList object, so the pages reflect whatever that
        // list object holds.
        pagerAdapter = new WeatherPagerAdapter(WeatherUI.this, WeatherUI.this, forecastList);
        weatherPager.setAdapter(pagerAdapter);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, weatherPager,
                (tab, position) -> tab.setText(dayTitles[position]));
        // attach links tab selection to pager position and creates one tab per adapter item,
        // labelled from dayTitles.
        tabLayoutMediator.attach();

        weatherPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                int pageWidth = page.getWidth();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);

                } else if (position <= 0) { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    page.setAlpha(1);
                    page.setTranslationX(0);
                    page.setScaleX(1);
                    page.setScaleY(1);

                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    page.setAlpha(1 - position);

                    // Counteract the default slide transition
                    page.setTranslationX(pageWidth * -position);

                    // Scale the page down (between 0.75 and 1)
                    float scaleFactor = .75f + (1 - Math.abs(position)) * .25f;
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }
        });
        advisoryText = findViewById(R.id.advisoryView);
        final AppCompatTextView dateText = findViewById(R.id.weatherDateView);

        long mSec = new Date().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy", Locale.US);
        // Only this second formatter is used; it prints the full weekday name, two-digit day, full
        // month name and four-digit year in the device's default locale.
        sdf = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault());

        dateText.setText(sdf.format(mSec));

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager and the lack of an active network both count as offline.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {
            AdvisoryLoadTask task =
                    new AdvisoryLoadTask(WeatherUI.this);
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            AlertDialog alertDialog =
                    new AlertDialog.Builder(WeatherUI.this).create();

            alertDialog.setTitle(getString(R.string.noNetworkTitle));

            alertDialog.setMessage(getString(R.string.noNetworkMesage)+"\n"+
                                       getString(R.string.tryLater));

            // Tapping OK and cancelling the dialog both finish the activity, so either path closes
            // the screen when there is no network.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) {
                                          alertDialog.dismiss();
                                          WeatherUI.this.finish();
                                      }
                                  });
            alertDialog.show();

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    WeatherUI.this.finish();
                }
            });

        }
    }

    /**
     * Reveals the advisory heading and shows the given text, or a fixed no-advisory message when
     * the text is empty. output must be non-null because length() is called on it.
     */
    public void showAdvisory(String output) {
        findViewById(R.id.advisoryHeading).setVisibility(View.VISIBLE);
        if (output.length() > 0) {
            advisoryText.setText(output);
        } else {
            advisoryText.setText(getString(R.string.weatherUINoAdvisory));
        }
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to the enclosing
     * WeatherUI. It turns each forecast entry into one WeatherFragment page.
     */
    public class WeatherPagerAdapter extends FragmentStateAdapter {
        public Context context;
        public ArrayList<WeatherData> forecastDays = new ArrayList<>();

        public WeatherPagerAdapter(@NonNull FragmentActivity fragmentActivity, Context context, ArrayList<WeatherData> forecastDays) {
            super(fragmentActivity);
            this.context = context;
            this.forecastDays = forecastDays;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Every case and the fallback build the same fragment from forecastDays.get(position),
            // so position must be below getItemCount, which the pager guarantees.
            switch (position) {
                case 0:
                    return new WeatherFragment(context, forecastDays.get(position));
                case 1:
                    return new WeatherFragment(context, forecastDays.get(position));
                case 2:
                    return new WeatherFragment(context, forecastDays.get(position));
            }
            return new WeatherFragment(context, forecastDays.get(position));
        }

        @Override
        public int getItemCount() {
            return forecastDays.size();
        }
    }

}
