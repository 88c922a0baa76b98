package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.NewChatUI;

public class ChatUIPermissionDeniedListener implements DialogInterface.OnClickListener {
    public final NewChatUI chatUi;

    public ChatUIPermissionDeniedListener(NewChatUI chatUi) {
        this.chatUi = chatUi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Delegates to NewChatUI.showDeniedDialog for any button pressed in the dialog.
        NewChatUI.showDeniedDialog(chatUi);
    }
}
