/*
 * Handles a two-item chooser on NewChat: index 0 opens the camera helper, index 1 the gallery
 * picker, and any other index does nothing.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.NewChat;

public class NewChatOptionListener implements DialogInterface.OnClickListener {
    public final NewChat newChat;

    public NewChatOptionListener(NewChat newChat) {
        this.newChat = newChat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            NewChat.openCameraFor(newChat);
        else if (which == 1)
            NewChat.pickFromGalleryFor(newChat);
    }
}
