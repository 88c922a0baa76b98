/*
 * Click handler that cancels the AlertDialog given at construction, whichever dialog or button
 * reports the click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.LoginUI;

import androidx.appcompat.app.AlertDialog;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelListener(LoginUI loginUI, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel also runs any cancel listener set on that dialog.
        dialog.cancel();
    }
}
