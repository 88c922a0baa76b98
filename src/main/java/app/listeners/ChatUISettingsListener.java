/*
 * Dialog button handler that dismisses the stored dialog and opens the system details screen for
 * this app, started for a result under the chat activity's cameraRequestCode so that activity can
 * react on return.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.solrarex.activity.NewChatUI;

public class ChatUISettingsListener implements DialogInterface.OnClickListener {
    public final NewChatUI chatUi;
    public final AlertDialog dialog;

    public ChatUISettingsListener(NewChatUI chatUi, AlertDialog dialog) {
        this.chatUi = chatUi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from the activity's own package name selects this app in system
        // settings.
        intent.setData(Uri.fromParts("package", chatUi.getPackageName(), null));
        chatUi.startActivityForResult(intent, chatUi.cameraRequestCode);
    }
}
