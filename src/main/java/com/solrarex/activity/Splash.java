/*
 * Startup screen that checks for an app update with the Play Core AppUpdateManager before moving
 * on to LanguageSelect. checkForUpdate needs an active network; without one, a dialog that cannot
 * be cancelled offers Retry or Exit. The update callbacks run on the main thread. An available
 * update, or one already in progress, starts an immediate update flow with request code 100; in
 * every other case, including a failed check, the app moves to LanguageSelect after two seconds.
 * onActivityResult meets a non-OK result from that flow with a dialog offering retry, the store
 * page or closing the screen.
 */
package com.solrarex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.solrarex.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class Splash extends AppCompatActivity {
    /**
     * Recreated on each checkForUpdate, so the update flow starts from the same manager that
     * produced the info.
     */
    public AppUpdateManager appUpdateManager;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        checkForUpdate();

    }


    public void onUpdateInfoAvailable(AppUpdateInfo appUpdateInfo) {
        // availability codes 2 and 3 start the update flow
        int updateAvailability = appUpdateInfo.updateAvailability();
        if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE || updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Request code 100 is the value onActivityResult checks.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 100);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                Log.d("devlog", "immediateUpdate: " + e);
                // A flow that cannot be launched is handled like a failed check: a toast, then
                // LanguageSelect after the delay.
                onUpdateInfoFailed(e);
            }
        } else {
            // No update: wait 2000 ms, open LanguageSelect and finish the splash so Back does not
            // return to it.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, LanguageSelect.class);
                startActivity(intent);
                finish();


            }, 2000);


        }
    }

    public void onUpdateInfoFailed(Exception e) {
        Toast.makeText(this, "Failed to check updates ! ", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, LanguageSelect.class);
            startActivity(intent);
            finish();


        }, 2000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Only a non-OK result shows the dialog; RESULT_OK takes no action here.
            if (resultCode != RESULT_OK) {
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle("Update Failed !");
                alert.setMessage("app update failed ! \nTry again or update from Google Play store");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", (dialogInterface, i) -> {


                    alert.dismiss();
                    checkForUpdate();


                });

                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Play Store", (dialogInterface, i) -> {

                    alert.dismiss();

                    openPlayStore();


                });

                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialogInterface, i) -> {


                    alert.dismiss();
                    finish();


                });
                // Cannot be dismissed by Back or an outside tap, so the user must pick one of the
                // three buttons.
                alert.setCancelable(false);
                alert.show();

            }

        }
    }

    public final void checkForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, which counts as offline
        // here.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            // Both listeners run on the main thread, so the callbacks can show toasts, post
            // Handlers and start activities.
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::onUpdateInfoAvailable
            );
            appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, this::onUpdateInfoFailed);
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Connection Error !");
            alertBuilder.setMessage("Please turn on internet connection to use the app");
            alertBuilder.setPositiveButton("Retry", (dialogInterface, i) -> {
                // Retrying runs the whole check again, which shows a new dialog if the device is
                // still offline.
                checkForUpdate();
                dialogInterface.dismiss();

            });
            alertBuilder.setNegativeButton("Exit", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                Splash.this.finish();

            });

            alertBuilder.setCancelable(false);
            alertBuilder.create();

            alertBuilder.show();
        }


    }

    /**
     * Opens this app's page through a market: URI and closes the splash.
     */
    public final void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store listing for the package com.solrarex and closes the splash.
        intent.setData(Uri.parse("market://details?id=" + "com.solrarex"));
        startActivity(intent);
        finish();

    }
}
