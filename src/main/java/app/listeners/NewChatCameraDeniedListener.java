package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.NewChat;

/**
 * Delegates to NewChat.showCameraDeniedFor for any button pressed in the dialog.
 */
public class NewChatCameraDeniedListener implements DialogInterface.OnClickListener {
    public final NewChat newChat;

    public NewChatCameraDeniedListener(NewChat newChat) {
        this.newChat = newChat;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        NewChat.showCameraDeniedFor(newChat);
    }
}
