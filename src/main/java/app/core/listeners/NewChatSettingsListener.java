/*
 * Dialog button handler that dismisses the stored dialog, not the one passed to onClick, and opens
 * the system details screen for this app, started for a result under the activity's
 * cameraRequestCode.
 */
package app.core.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.solrarex.activity.NewChat;

public class NewChatSettingsListener implements DialogInterface.OnClickListener {
    public final NewChat newChat;
    public final AlertDialog dialog;

    public NewChatSettingsListener(NewChat newChat, AlertDialog dialog) {
        this.newChat = newChat;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with the app's own package name selects this app's page in system
        // settings.
        intent.setData(Uri.fromParts("package", newChat.getPackageName(), null));
        newChat.startActivityForResult(intent, newChat.cameraRequestCode);
    }
}
