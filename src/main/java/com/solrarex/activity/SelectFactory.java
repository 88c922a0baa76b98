/*
 * Lets the user pick a district from a spinner filled from the bundled districtjson.json asset,
 * and scan a QR code with the ZXing IntentIntegrator once camera permission is granted. onCreate
 * wires the views, parses the asset into districts and hands this activity to the district spinner
 * listeners so they can reach its public fields. The scan path runs from the scanner button
 * through launchScanner, which scans at once, shows a rationale dialog, or asks the system for
 * permission. onRequestPermissionsResult then calls launchScanner again on a grant, or shows the
 * denied dialog.
 */
package com.solrarex.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.R;
import com.google.zxing.integration.android.IntentIntegrator;

import app.listeners.CancelPermissionListener;
import app.listeners.DistrictSelectedListener;
import app.listeners.GoToSettingsListener;
import app.listeners.DistrictSpinnerEventListener;
import app.data.FactoryDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFactory extends AppCompatActivity {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public int cameraPermissionRequestCode = 102;
    /**
     * Checked in onActivityResult only for results that ZXing does not parse as a scan; a match
     * calls launchScanner again.
     */
    public int scanRequestCode = 101;

    /**
     * Holds the district names in asset order; the spinner receives this list only after the whole
     * array has parsed.
     */
    public List<String> districts = new ArrayList<>();
    public String selectedDistrict = null;
    public SmartMaterialSpinner<String> districtSpinner;
    public List<String> factories = new ArrayList<>();
    public List<String> factoryNames = new ArrayList<>();
    public List<String> factoryCodes = new ArrayList<>();
    public AppCompatTextView noFactoryText;
    public SmartMaterialSpinner<String> factorySpinner;
    public String selectedFactory;
    public LottieAnimationView loaderAnimation;
    public FactoryDatabase factoryDatabase;

    public IntentIntegrator barcodeScanner;
    public LottieAnimationView scannerButton;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below can find its views.
        setContentView(R.layout.factory_selection);
        toolbar = findViewById(R.id.toolbar);
        // use the toolbar as the action bar, with an up button and a title
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.factorySelectionUITitle));
        districtSpinner = findViewById(R.id.districtSelector);
        factorySpinner = findViewById(R.id.factorySelect);
        loaderAnimation = findViewById(R.id.loaderAnim);
        noFactoryText = findViewById(R.id.noFactory);

        scannerButton = findViewById(R.id.openScanner);
        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static helper, which simply calls launchScanner on this
                // activity.
                launchScannerFrom(SelectFactory.this);
            }
        });


        // Stays null when the asset cannot be opened or read.
        String json = null;
        try {
            InputStream is = getAssets().open("districtjson.json");

            // The buffer is sized from the byte count that available() reports, and the single
            // read below fills it.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }

        // Becomes true only if every array element parses; a JSONException partway through keeps
        // the names added so far in districts, but the spinner is given no items.
        boolean resolved = false;

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each element must be an object with a string "districts" key;
                // [{"districts":"A"},{"districts":"B"}] adds "A" then "B".
                String name = obj.getString("districts");
                districts.add(name);


            }
            resolved = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(resolved){
            districtSpinner.setItem(districts);

        }


        districtSpinner.setSelected(true);

        // Both listeners receive this activity, which is why the spinner and selection fields are
        // public.
        districtSpinner.setOnSpinnerEventListener(new DistrictSpinnerEventListener(this));


        districtSpinner.setOnItemSelectedListener(new DistrictSelectedListener(this));
    }

    /**
     * Static entry points that let code holding only a SelectFactory reference start the scan or
     * show the denied dialog.
     */
    public static void launchScannerFrom(SelectFactory factory) {
        factory.launchScanner();
    }

    public static void showPermissionDeniedDialogFrom(SelectFactory factory) {
        factory.showPermissionDeniedDialog();
    }


    /**
     * Has three outcomes: scan at once when CAMERA is granted, explain with a dialog when the
     * platform says a rationale should be shown, otherwise request the permission directly.
     */
    public final void launchScanner() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        boolean hasCameraAccess = (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED);

        if (hasCameraAccess) {
            // A new integrator is built on every launch and kept in barcodeScanner.
            barcodeScanner = new IntentIntegrator(SelectFactory.this);
            // lock the scan orientation
            barcodeScanner.setOrientationLocked(true);

            String prompt = getResources().getString(R.string.scanQR);
            barcodeScanner.setPrompt(prompt);

            // onActivityResult receives IntentIntegrator.REQUEST_CODE back with the scan.
            barcodeScanner.initiateScan();
        } else {


            //Request permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // The positive button's listener is given the dialog as well as the activity, and
                // the negative button goes to CancelPermissionListener.
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle(getResources().getString(R.string.permissionRequestTitle));


                alert.setMessage(getResources().getString(R.string.cameraPermissionMessage));


                alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.goToSettings), new GoToSettingsListener(this,alert));

                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new CancelPermissionListener(this));
                alert.show();

            } else {
                // The answer arrives in onRequestPermissionsResult under
                // cameraPermissionRequestCode (102).
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // a null result means the request was not a scan
        if (IntentIntegrator.parseActivityResult(requestCode, resultCode, intent) == null) {
            // Results that are not scans go to the superclass first; when parseActivityResult does
            // return a scan result, this method does nothing more with it.
            super.onActivityResult(requestCode, resultCode, intent);

            if (requestCode == scanRequestCode) {
                launchScanner();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home id is the up button enabled in onCreate; every other item is also reported as
        // handled, because the method returns true for all of them.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequestCode) {
            // An empty grantResults array, as when the request is interrupted, is treated like a
            // denial and leads to the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchScanner();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }


    /**
     * Only informs the user; its single OK button dismisses the dialog and starts no further
     * request.
     */
    public final void showPermissionDeniedDialog() {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getResources().getString(R.string.permissionRequestTitle));
        alert.setMessage(getResources().getString(R.string.cameraPermissionDenied));

        alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });


        alert.show();
    }
}
