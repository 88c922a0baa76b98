package app.listeners;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solrarex.R;
import com.solrarex.activity.NewChat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPhotoUploadTask extends AsyncTask<Void, Void, String> {
    public final NewChat newChat;
    public final File photoFile;

    public ChatPhotoUploadTask(NewChat newChat, File photoFile) {
        this.newChat = newChat;
        this.photoFile = photoFile;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        String message = newChat.getResources().getString(R.string.newChatUploadingPhoto);
        newChat.progressDialog.setMessage(message);
        newChat.progressDialog.show();
    }

    @Override
    public String doInBackground(Void... voids) {
        return NewChat.uploadImage(newChat, photoFile);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // Cleared before parsing, so the flag is reset even when the reply is not valid JSON.
        newChat.uploadInProgress = false;
        // A failed upload (null) reads as the text "null", which the catch below turns away.
        Log.d("devuser", String.valueOf(result));
        // The check avoids dismissing a dialog that is no longer showing.
        if (newChat.progressDialog.isShowing())
            newChat.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(result));
            //如果获取url，则提交票据
            if (jsonObject.has("appdev")) {
                // Success is decided by the "appdev" key, and the URL is read from "result". A
                // missing "result" throws and is caught below.
                String url = jsonObject.getString("result");
                newChat.submitTicket(url, newChat.selectedType, newChat.subject, newChat.description);
            } else {
                // If "message" is absent, getString throws and the catch below shows its toast.
                Toast.makeText(newChat, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(newChat, newChat.getResources().getString(R.string.somethingWentWrongTry), Toast.LENGTH_LONG).show();
        }
    }
}
