/*
 * Click handler that closes the AlertDialog given to its constructor, not the DialogInterface
 * passed to onClick; the HomeUI argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.HomeUI;

import androidx.appcompat.app.AlertDialog;

public class DialogDismissListener implements DialogInterface.OnClickListener {

    public final AlertDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

    public DialogDismissListener(HomeUI homeUI, AlertDialog dialog) {
        this.dialog = dialog;
    }
}
