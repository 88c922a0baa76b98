/*
 * Sends the logout request off the main thread and decides, back on the main thread, whether to
 * clear local data. doInBackground posts the token through ApiClient. onPostExecute parses the
 * reply and calls ProfileFragment.logout only when the reply has a "message" key; otherwise it
 * just dismisses the dialog that LogoutClickListener opened.
 */
package app.home;

import android.os.AsyncTask;

import app.data.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends AsyncTask<Void, Void, String> {

    public final String token;
    public final ProfileFragment fragment;

    public LogoutTask(ProfileFragment fragment, String token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public String doInBackground(Void... voids) {
        ApiClient apiClient = new ApiClient();
        return apiClient.sendRequest(app.data.ServerSetting.url("https://api.app.example/api/v1/logout"), token, "POST", true, true);
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("message")) {
                // A reply with "message" counts as a successful logout: the static logout wipes
                // the local tables and moves to the login screen.
                ProfileFragment.logout(fragment);
            } else {
                if (fragment.progressDialog.isShowing())
                    fragment.progressDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
