/*
 * Uploads a photo file for the NewChatUI screen off the main thread and logs the server reply when
 * done.
 */
package app.listeners;

import android.os.AsyncTask;
import android.util.Log;

import com.solrarex.activity.NewChatUI;

import java.io.File;

public class ChatImageUploadTask extends AsyncTask<Void, Void, String> {
    public final NewChatUI chatUi;
    public final File photoFile;

    public ChatImageUploadTask(NewChatUI chatUi, File photoFile) {
        this.chatUi = chatUi;
        this.photoFile = photoFile;
    }

    @Override
    public String doInBackground(Void... voids) {
        return NewChatUI.uploadImage(chatUi, photoFile);
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // String.valueOf logs a null reply as the text null instead of throwing.
        Log.d("devuser", String.valueOf(s));
    }
}
