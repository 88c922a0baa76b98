package com.solrarex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.solrarex.R;
import com.journeyapps.barcodescanner.CaptureActivity;

import d.b.k.g_2;
import d.b.k.h_2;

import app.listeners.CancelPermissionListener;
import app.listeners.DistrictSelectedListener;
import app.listeners.GoToSettingsListener;
import app.listeners.SpinnerEventListener;
import app.data.FactoryDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a district from the bundled districtjson.json asset, or scan a QR code with
 * the camera.
 */
public class SelectFactory extends h_2 {
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult reacts only to
     * this value.
     */
    public int cameraPermissionRequestCode = 102;
    /**
     * The scan is not started with this code. onActivityResult relaunches the scanner only when a
     * non-scan result comes back carrying this code.
     */
    public int scanRequestCode = 101;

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

    public e.e.i.y.a.a barcodeScanner;
    public LottieAnimationView scannerButton;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factory_selection);
        toolbar = findViewById(R.id.toolbar);
        // use the toolbar as the action bar, with an up button and a title
        w(toolbar);
        t().m(true);
        t().o(getResources().getString(R.string.factorySelectionUITitle));
        districtSpinner = findViewById(R.id.districtSelector);
        factorySpinner = findViewById(R.id.factorySelect);
        loaderAnimation = findViewById(R.id.loaderAnim);
        noFactoryText = findViewById(R.id.noFactory);

        scannerButton = findViewById(R.id.openScanner);
        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScannerFrom(SelectFactory.this);
            }
        });


        String json = null;
        try {
            InputStream is = getAssets().open("districtjson.json");

            // available() is taken as the whole file length and read in a single call. On
            // IOException, json stays null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }

        // Set only when every array entry parsed. One bad entry leaves the spinner without items,
        // even though districts may already hold the earlier names.
        boolean resolved = false;

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each array entry must be an object with a string "districts" member.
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

        districtSpinner.setOnSpinnerEventListener(new SpinnerEventListener(this));


        districtSpinner.setOnItemSelectedListener(new DistrictSelectedListener(this));
    }

    /**
     * Static forwarders so listener code can reach the instance methods.
     */
    public static void launchScannerFrom(SelectFactory factory) {
        factory.launchScanner();
    }

    public static void showPermissionDeniedDialogFrom(SelectFactory factory) {
        factory.showPermissionDeniedDialog();
    }


    /**
     * With camera access granted, the scan starts. Otherwise one of two branches runs: a dialog
     * pointing to settings, or a direct request.
     */
    public final void launchScanner() {
        int cameraPermissionCheck = d.h.e.a.a(this, Manifest.permission.CAMERA);
        boolean hasCameraAccess = (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED);

        if (hasCameraAccess) {
            barcodeScanner = new e.e.i.y.a.a(SelectFactory.this);
            // lock the scan orientation
            barcodeScanner.b.put("SCAN_ORIENTATION_LOCKED", Boolean.TRUE);

            String prompt = getResources().getString(R.string.scanQR);
            if (prompt != null) {
                barcodeScanner.b.put("PROMPT_MESSAGE", prompt);
            }

            // build the scan intent with the collected extras and start it
            Activity scanActivity = barcodeScanner.a;
            if (barcodeScanner.c == null) {
                barcodeScanner.c = CaptureActivity.class;
            }
            Intent scanIntent = new Intent(scanActivity, barcodeScanner.c);
            scanIntent.setAction("com.google.zxing.client.android.SCAN");
            // CLEAR_TOP makes an existing scan activity in this task be reused, with the
            // activities above it removed, instead of a second one being stacked.
            scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // Every entry put into barcodeScanner.b becomes an extra. Values with no matching
            // putExtra overload are sent as their toString() text.
            for (Map.Entry<String, Object> entry : barcodeScanner.b.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    scanIntent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    scanIntent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    scanIntent.putExtra(key, (Boolean) value);
                } else if (value instanceof Double) {
                    scanIntent.putExtra(key, (Double) value);
                } else if (value instanceof Float) {
                    scanIntent.putExtra(key, (Float) value);
                } else if (value instanceof Bundle) {
                    scanIntent.putExtra(key, (Bundle) value);
                } else {
                    scanIntent.putExtra(key, value.toString());
                }
            }
            // onActivityResult receives this same request code back with the scan.
            barcodeScanner.a.startActivityForResult(scanIntent, 49374);
        } else {


            //Request permission
            if (d.h.d.a.m(this, Manifest.permission.CAMERA)) {
                // This branch offers settings instead of asking again. The other branch passes
                // cameraPermissionRequestCode, the code onRequestPermissionsResult checks.
                final g_2 alert = new g_2.a(this).a();
                alert.setTitle(getResources().getString(R.string.permissionRequestTitle));


                alert.e(getResources().getString(R.string.cameraPermissionMessage));


                alert.d(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.goToSettings), new GoToSettingsListener(this,alert));

                alert.d(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new CancelPermissionListener(this));
                alert.show();

            } else {
                d.h.d.a.l(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // a null result means the request was not a scan
        if (e.e.i.y.a.a.a(requestCode, resultCode, intent) == null) {
            // Only non-scan results reach super. A scan result goes no further in this method.
            super.onActivityResult(requestCode, resultCode, intent);

            if (requestCode == scanRequestCode) {
                launchScanner();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequestCode) {
            // An empty grantResults array counts as a denial and shows the denied dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchScanner();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }


    /**
     * Informational only: the single OK button just dismisses the dialog.
     */
    public final void showPermissionDeniedDialog() {
        final g_2 alert = new g_2.a(this).a();
        alert.setTitle(getResources().getString(R.string.permissionRequestTitle));
        alert.e(getResources().getString(R.string.cameraPermissionDenied));

        alert.d(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });


        alert.show();
    }
}
