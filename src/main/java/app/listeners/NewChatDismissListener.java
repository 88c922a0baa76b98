package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.NewChat;

import d.b.k.g_2;

/**
 * The NewChat argument is not kept. A click only dismisses the stored dialog.
 */
public class NewChatDismissListener implements DialogInterface.OnClickListener {
    public final g_2 dialog;

    public NewChatDismissListener(NewChat newChat, g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
