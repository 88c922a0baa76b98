/*
 * Keeps GetLoc's permission, fix and confirm flow, but shows a progress dialog that cannot be
 * cancelled while the coordinates, as strings, are saved. onLocationSaved hides it, sets the
 * GrowerLocation updated flag that Advisory checks, shows a toast and finishes.
 */
package com.solrarex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.data.LocationSaveTask;

import com.solrarex.R;

/**
 * The same location picking as GetLoc, but the confirmed location is saved here through
 * LocationSaveTask instead of being handed back.
 */
public class GetLocation extends GetLoc {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // useLocation shows this dialog, so it must exist before any confirmation can arrive.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    @Override
    public void useLocation() {
        progressDialog.setMessage(getString(R.string.updating));
        progressDialog.show();
        new LocationSaveTask(this, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                .execute();
    }

    /**
     * Only dismisses the given alert; the dialog and button index are not used.
     */
    public static void onErrorDialogOk(AlertDialog alert, DialogInterface dialog, int which) {
        alert.dismiss();
    }

    public void onLocationSaved() {
        progressDialog.dismiss();
        SharedPreferences.Editor editor = getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE).edit();
        editor.putBoolean("updated", true);
        // apply writes to disk in the background but updates the in-memory value at once, so
        // Advisory sees the flag even right after finish.
        editor.apply();
        Toast.makeText(this, getString(R.string.gardenLocUpdatedMessage), Toast.LENGTH_SHORT).show();
        finish();
    }
}
