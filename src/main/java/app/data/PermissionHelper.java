/*
 * Checks and requests the external-storage read and write permissions, and can open this app's
 * page in system settings. The static methods take the Context as an argument and cast it to
 * Activity, so it must be an Activity. The permission request uses request code 105 and the
 * settings screen uses 104, and their results return to that Activity under those codes.
 */
package app.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrarex.R;

public class PermissionHelper {

    public Context context;
    public int permissionRequestCode = 103;
    public int settingsRequestCode = 104;

    public PermissionHelper(Context context){
        this.context = context;
    }

    /**
     * If a rationale should be shown for both permissions, a non-cancelable dialog offers to open
     * settings. Otherwise, including when only one of the two needs a rationale, the runtime
     * request is made directly.
     */
    public static void requestStoragePermission(Context context){
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setMessage(context.getResources().getString(R.string.permissionMessage));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Go to settings",((dialog, which) -> openAppSettings(context,dialog,which)));
            // Cancel only dismisses the dialog; no permission request is made on that path.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", DismissClickListener.instance);
            alertDialog.setCancelable(false);
            alertDialog.show();

        }
        else {
            ActivityCompat.requestPermissions((Activity) context, permissions, 105);
        }
    }

    /**
     * Returns true only when both permissions are granted; if either is missing, it returns false.
     */
    public static boolean hasStoragePermission(Context context){
        return ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The data URI has the form package:<this app's package name>, which opens this app's details
     * screen in system settings.
     */
    public static void openAppSettings(Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ((Activity) context).startActivityForResult(intent, 104);
    }

}
