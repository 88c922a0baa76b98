package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.LoginUI;

import d.b.k.g_2;

import e.e.a.c.s.d_2;

public class SheetDismissCancelListener implements DialogInterface.OnClickListener {
    public final d_2 sheetDialog;
    public final g_2 dialog;

    public SheetDismissCancelListener(LoginUI loginUI, d_2 sheetDialog, g_2 dialog) {
        this.sheetDialog = sheetDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The sheet is dismissed first, then the dialog is cancelled. The LoginUI argument is not
        // stored.
        sheetDialog.dismiss();
        dialog.cancel();
    }
}
