/*
 * Dialog button handler that dismisses the stored alert and opens the system details screen for
 * this app, started for a result under the activity's scanRequestCode so that activity can react
 * on return.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.solrarex.activity.SelectFactory;

public class GoToSettingsListener implements DialogInterface.OnClickListener {
    public final SelectFactory factory;
    public final AlertDialog alert;

    public GoToSettingsListener(SelectFactory factory, AlertDialog alert) {
        this.factory = factory;
        this.alert = alert;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        alert.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme plus the activity's package name points the settings screen at this
        // app.
        intent.setData(Uri.fromParts("package", factory.getPackageName(), null));
        factory.startActivityForResult(intent, factory.scanRequestCode);
    }
}
