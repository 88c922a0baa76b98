package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.LoginUI;

import d.b.k.g_2;

/**
 * The LoginUI argument is not kept. A click only cancels the stored dialog.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final g_2 dialog;

    public DialogCancelListener(LoginUI loginUI, g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.cancel();
    }
}
