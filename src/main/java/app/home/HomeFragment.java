/*
 * Runs the home screen: a grid of cards that each open a feature activity, a version label and the
 * grower's name. On creation it opens ChatStore and looks for a saved user profile; if there is
 * none, loadUser reads the access token from FactoryDatabase and, when a network is connected,
 * starts ProfileFetchTask, whose result comes back through saveLocation,
 * ChatStore.insertUserDetails, showGrowerName and saveQrCode. If a profile is already stored,
 * showGrowerName fills in the name straight away. The ChatStore stays open from onCreateView to
 * onDestroyView, and the fetch task writes into it through the chatStore field.
 */
package app.home;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.data.AppDatabaseHelper;
import app.data.ChatStore;
import app.data.FactoryDatabase;
import app.data.DownloadNotifier;

import com.airbnb.lottie.LottieAnimationView;
import com.solrarex.R;
import com.solrarex.activity.Advisory;
import com.solrarex.activity.ComingSoon;
import com.solrarex.activity.MyQR;
import com.solrarex.activity.SaleHistoryFront;
import com.solrarex.activity.Scheme;
import com.solrarex.activity.v2.AnnouncementsV2;
import com.solrarex.activity.v2.EventsV2;
import com.solrarex.activity.v2.GreenLeafPriceV2;
import com.solrarex.activity.v2.GrowerGardenV2;
import com.solrarex.weather.activity.WeatherUI;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

public class HomeFragment extends Fragment {

    public CardView myQrCard;
    public CardView announcementsCard;
    public CardView greenLeafCard;
    public CardView schemeCard;
    public CardView advisoryCard;
    public CardView saleHistoryCard;
    public CardView gardenCard;
    public AppCompatTextView nameView;
    public ConstraintLayout loadingView;
    /**
     * Created and opened by loadUser, which closes its helper again before returning.
     */
    public FactoryDatabase userStore;
    public CardView weatherCard;
    public ChatStore chatStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View homeUi = inflater.inflate(R.layout.home_frag, null);

        chatStore = new ChatStore(getActivity());
        try {
            chatStore.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        AppCompatTextView appVersion = homeUi.findViewById(R.id.appVersionView);
        appVersion.setText("v11.4");
        // Full-page loading view; it stays visible until showGrowerName hides it, so it remains
        // while no profile has been stored.
        loadingView = homeUi.findViewById(R.id.homeFullpageLoading);
        LottieAnimationView loading = homeUi.findViewById(R.id.homeLoading);

        nameView = homeUi.findViewById(R.id.nameView);
        //Card connectors
        myQrCard = homeUi.findViewById(R.id.card1);
        // Each card builds its intent from the application context and starts it through the
        // fragment.
        myQrCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), MyQR.class));
        });
        announcementsCard = homeUi.findViewById(R.id.card2);
        announcementsCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), AnnouncementsV2.class));
        });
        greenLeafCard = homeUi.findViewById(R.id.card3);
        greenLeafCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), GreenLeafPriceV2.class));
        });
        schemeCard = homeUi.findViewById(R.id.card4);
        schemeCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), Scheme.class));
        });

        advisoryCard = homeUi.findViewById(R.id.card5);
        advisoryCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), Advisory.class));
        });

        saleHistoryCard = homeUi.findViewById(R.id.card6);
        saleHistoryCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), SaleHistoryFront.class));
        });

        gardenCard = homeUi.findViewById(R.id.card7);
        gardenCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), GrowerGardenV2.class));
        });

        weatherCard = homeUi.findViewById(R.id.card8);
        weatherCard.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity().getApplicationContext(), WeatherUI.class));
        });

        View eventCard = homeUi.findViewById(R.id.eventCard);
        eventCard.setOnClickListener(view -> startActivity(new Intent(getContext(), EventsV2.class)));

        View knowledgeCenterCard = homeUi.findViewById(R.id.knowledgeCenterCard);
        knowledgeCenterCard.setOnClickListener(view -> startActivity(new Intent(getActivity().getApplicationContext(), ComingSoon.class)));

        // An empty user table in ChatStore means no profile has been saved yet, so it is fetched;
        // otherwise the stored name is shown without any network call.
        Cursor chatUser = chatStore.getUserCursor();
        chatUser.moveToFirst();
        if (chatUser.getCount() == 0) {
            loadUser();
        } else {
            showGrowerName();
        }
        chatUser.close();

        return homeUi;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the store opened in onCreateView; each new view opens a fresh ChatStore.
        chatStore.dbHelper.close();
    }

    public final void loadUser() {
        userStore = new FactoryDatabase(getActivity());
        try {
            userStore.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reads every row of USER but uses only the first, taking its token type and access token.
        Cursor userData = userStore.database.query("USER", new String[]{"_id", "access_token", "token_type"},
                null, null, null, null, null);

        if (userData != null) {
            userData.moveToFirst();
        }

        // With no stored user row nothing is fetched and the loading view stays shown.
        if (userData.moveToFirst()) {
            String accessToken = userData.getString(userData.getColumnIndex("access_token"));
            String tokenType = userData.getString(userData.getColumnIndex("token_type"));
            Log.d("HomeFragment", "Access token loaded");

            // The flag is set for any connected active network, not only Wi-Fi.
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean haveConnectedWifi = false;
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    haveConnectedWifi = true;
                }
            }
            if (haveConnectedWifi) {
                ProfileFetchTask fetchTask = new ProfileFetchTask(HomeFragment.this, tokenType, accessToken);
                fetchTask.execute();
            } else {
                // Offline, a non-cancelable dialog forces a choice: Retry runs loadUser again from
                // the top, reopening the store and re-reading the token, while Cancel finishes the
                // host activity.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setCancelable(false);
                alertDialog.setTitle(getResources().getString(R.string.noNetworkTitle));
                alertDialog.setMessage(getResources().getString(R.string.noNetworkMesage));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.retry), (dialog, which) -> {
                    loadUser();
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> {
                    getActivity().finish();
                });

                alertDialog.show();
            }
        }
        userData.close();
        // The task already holds the token strings, so the store can be closed before the task
        // finishes.
        userStore.userDbHelper.close();
    }

    /**
     * Keeps a single LOCATION row keyed by location_id "1": it inserts that row when absent,
     * otherwise overwrites its latitude and longitude and resets grid to empty. Each call opens
     * and closes its own AppDatabaseHelper.
     */
    public static void saveLocation(HomeFragment homeFragment, String latitude, String longitude) {
        FragmentActivity home = homeFragment.getActivity();
        SQLiteDatabase db = null;
        AppDatabaseHelper helper = null;
        try {
            helper = new AppDatabaseHelper(home);
            db = helper.getWritableDatabase();
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }

        String checker = "SELECT * FROM LOCATION WHERE location_id = ? ";

        Cursor res = db.rawQuery(checker, new String[]{"1"}, null);

        boolean isEmpty = true;
        if (res != null && res.moveToFirst()) {
            isEmpty = false;
        }
        res.close();

        if (isEmpty) {
            ContentValues values = new ContentValues();
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("location_id", "1");
            values.put("grid", "");
            db.insert("LOCATION", null, values);

        } else {
            String query = "UPDATE LOCATION SET latitude = ? ,longitude = ? ,location_id = ? ,grid = ? WHERE location_id = ?";
            db.execSQL(
                    query,
                    new Object[]{latitude,
                            longitude,
                            "1",
                            "",
                            "1"
                    }
            );
        }

        helper.close();
    }

    /**
     * Downloads the image at the given QR URL into files/QR/myqr.png; the request runs
     * asynchronously on OkHttp, and ResponseFileCallback copies the body into the stream opened
     * here and closes it.
     */
    public static void saveQrCode(HomeFragment homeFragment, String bwQrData) {
        FileOutputStream output = null;
        OkHttpClient qrClient = new OkHttpClient();
        Call call;

        DownloadNotifier generator = new DownloadNotifier(homeFragment.getActivity());
        generator.showDownloadComplete();

        Request request = new Request.Builder()
                .url(bwQrData)
                .build();

        // mkdirs returns false when the folder already exists, and that result is not checked.
        File parent = new File(homeFragment.getActivity().getFilesDir(), "QR");
        parent.mkdirs();
        File qrFile = new File(parent, "myqr.png");
        if (!qrFile.exists()) {
            try {
                qrFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opening the stream truncates any earlier myqr.png, so the file stays empty until the
            // response body is written.
            output = new FileOutputStream(qrFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        call = qrClient.newCall(request);
        // The callback gets the stream opened above and writes the image on OkHttp's thread.
        ResponseFileCallback callback = new ResponseFileCallback(homeFragment, output);
        call.enqueue(callback);
    }

    /**
     * Copies the name from the first ChatStore user row, if there is one, into nameView, then
     * hides the full-page loading view either way.
     */
    public final void showGrowerName() {
        Cursor profileData = chatStore.getUserCursor();
        if (profileData.moveToFirst()) {
            String growerName = profileData.getString(profileData.getColumnIndex("name"));
            nameView.setText(growerName);
        }
        profileData.close();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
