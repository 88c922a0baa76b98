package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.SchemeUI;

import d.b.k.g_2;

public class DialogHideListener implements DialogInterface.OnClickListener {
    public final g_2 dialog;

    public DialogHideListener(SchemeUI schemeUi, g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Calls hide() rather than dismiss(). The SchemeUI argument is not kept.
        dialog.hide();
    }
}
