/*
 * Dialog click handler that passes its NewChat screen to NewChat.navigateBack; the dialog and the
 * pressed button's index are not used.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.NewChat;

public class NewChatConfirmListener implements DialogInterface.OnClickListener {
    public final NewChat newChat;

    public NewChatConfirmListener(NewChat newChat) {
        this.newChat = newChat;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NewChat.navigateBack(newChat);
    }
}
