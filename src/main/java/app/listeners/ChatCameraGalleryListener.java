/*
 * Handles a two-item chooser dialog on the NewChatUI screen, showing a toast and then calling the
 * camera or gallery helper for that screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solrarex.activity.NewChatUI;

public class ChatCameraGalleryListener implements DialogInterface.OnClickListener {
    public final NewChatUI chatUi;

    public ChatCameraGalleryListener(NewChatUI chatUi) {
        this.chatUi = chatUi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is the camera and 1 the gallery; any other index does nothing.
        if (which == 0) {
            Toast.makeText(chatUi, "Open Camera", Toast.LENGTH_LONG).show();
            NewChatUI.startCamera(chatUi);
        } else if (which == 1) {
            Toast.makeText(chatUi, "Select from gallery", Toast.LENGTH_LONG).show();
            NewChatUI.openGallery(chatUi);
        }
    }
}
