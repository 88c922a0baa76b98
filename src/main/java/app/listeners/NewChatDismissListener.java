/*
 * Click handler that dismisses the AlertDialog given at construction, not the dialog passed to
 * onClick; the NewChat argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.NewChat;

import androidx.appcompat.app.AlertDialog;

public class NewChatDismissListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public NewChatDismissListener(NewChat newChat, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
