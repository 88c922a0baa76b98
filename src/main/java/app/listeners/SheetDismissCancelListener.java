/*
 * Click handler that closes both the bottom sheet and the AlertDialog given at construction,
 * whichever dialog reports the click; the LoginUI argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.LoginUI;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDismissCancelListener implements DialogInterface.OnClickListener {
    public final BottomSheetDialog sheetDialog;
    public final AlertDialog dialog;

    public SheetDismissCancelListener(LoginUI loginUI, BottomSheetDialog sheetDialog, AlertDialog dialog) {
        this.sheetDialog = sheetDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        sheetDialog.dismiss();
        // cancel, unlike dismiss, also runs any cancel listener set on the alert dialog.
        dialog.cancel();
    }
}
