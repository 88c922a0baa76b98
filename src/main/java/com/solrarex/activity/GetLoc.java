/*
 * Finds the device's current GPS location and asks the grower to confirm it. onCreate either calls
 * findLocation at once, when fine location is already granted, or requests permission, and
 * onRequestPermissionsResult resumes on a grant. findLocation asks for a single fix, and
 * onLocationFound stores it in location and shows a dialog that cannot be cancelled. Confirming
 * leads to useLocation, which subclasses override; the other choices use GetLocFinishListener.
 */
package com.solrarex.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import app.listeners.GetLocConfirmListener;
import app.listeners.GetLocFinishListener;

import com.solrarex.R;

/**
 * Takes the device location and, once the grower confirms it, returns it to the caller as the
 * Location extra "LOCATION".
 */
public class GetLoc extends AppCompatActivity {
    public Toolbar toolbar;
    public AppCompatTextView statusView;
    /**
     * Set by onLocationFound and read by useLocation; it stays null until a fix arrives, or when
     * none could be had.
     */
    public Location location;
    /**
     * onRequestPermissionsResult matches this code to pick out this screen's own permission
     * request.
     */
    public int locationPermissionCode = 902;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_loc);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.updateLocation));
        statusView = findViewById(R.id.getLocStatus);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            findLocation();
        } else {
            // Fine and coarse are both requested, but only the first result, the one for fine,
            // decides whether the search goes on.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, locationPermissionCode);
        }
    }

    public final void findLocation() {
        statusView.setText(getString(R.string.getLocFinding));
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks only the GPS provider, with no cancellation signal. The callback runs on the main
        // thread through the main executor, so onLocationFound may touch views.
        LocationManagerCompat.getCurrentLocation(locationManager, LocationManager.GPS_PROVIDER, null,
                ContextCompat.getMainExecutor(this), this::onLocationFound);
    }

    /**
     * A null location means none could be had; the grower can only leave then.
     */
    public void onLocationFound(Location found) {
        location = found;
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        if (location == null) {
            statusView.setText(getString(R.string.getLocFailed));
            alertDialog.setMessage(getString(R.string.getLocFailed));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), new GetLocFinishListener(this));
        } else {
            // For example, latitude 12.5 and longitude 77.25 give "12.5, 77.25", in Double's
            // default formatting.
            String coordinates = location.getLatitude() + ", " + location.getLongitude();
            statusView.setText(coordinates);
            alertDialog.setTitle(getString(R.string.getLocConfirm));
            alertDialog.setMessage(coordinates);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new GetLocConfirmListener(this));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new GetLocFinishListener(this));
        }
        alertDialog.show();
    }

    /**
     * Defers to the instance method, so an override such as the saving one in GetLocation still
     * runs.
     */
    public static void confirmLocation(GetLoc getLoc) {
        getLoc.useLocation();
    }

    public void useLocation() {
        // Location is Parcelable, so the whole fix travels in the result intent under the LOCATION
        // key.
        setResult(RESULT_OK, new Intent().putExtra("LOCATION", location));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass call above.
        if (requestCode != locationPermissionCode) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            findLocation();
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.permissionRequestTitle));
        alertDialog.setMessage(getString(R.string.getLocPermissionDenied));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), new GetLocFinishListener(this));
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled; only home navigates back.
        return true;
    }
}
