/*
 * Click handler that hides the AlertDialog given at construction, whichever dialog or button
 * reports the click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.SchemeUI;

import androidx.appcompat.app.AlertDialog;

public class DialogHideListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DialogHideListener(SchemeUI schemeUi, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // hide only makes the window invisible; unlike dismiss, the dialog stays alive and can be
        // shown again.
        dialog.hide();
    }
}
