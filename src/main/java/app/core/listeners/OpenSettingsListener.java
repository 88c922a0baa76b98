/*
 * Dialog button handler that dismisses the stored dialog and opens the system details screen for
 * this app, started for a result under the activity's downloadRequestCode so that activity can
 * react on return.
 */
package app.core.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.solrarex.activity.SchemeUI;

public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final SchemeUI schemeUi;
    public final AlertDialog dialog;

    public OpenSettingsListener(SchemeUI schemeUi, AlertDialog dialog) {
        this.schemeUi = schemeUi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI carrying the activity's package name points the settings screen at this
        // app.
        intent.setData(Uri.fromParts("package", schemeUi.getPackageName(), null));
        schemeUi.startActivityForResult(intent, schemeUi.downloadRequestCode);
    }
}
