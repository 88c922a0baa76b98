package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.HomeUI;

import d.b.k.g_2;

/**
 * Dismisses the held dialog whatever button was pressed. The HomeUI argument is not kept.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {

    public final g_2 dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

    public DialogDismissListener(HomeUI homeUI, g_2 dialog) {
        this.dialog = dialog;
    }
}
