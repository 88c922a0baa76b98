/*
 * Fetches the signed-in grower's profile on a background thread and stores it on the main thread.
 * doInBackground sends one authenticated GET and returns either the raw body or a small JSON error
 * object; onPostExecute parses the body, title-cases the grower name, records the location through
 * HomeFragment.saveLocation and the GrowerLocation preferences, writes the profile into the
 * fragment's ChatStore, refreshes the shown name and starts the QR image download. Only a reply
 * containing a data object changes anything.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFetchTask extends AsyncTask<Void, Void, String> {

    public final String tokenType;
    public final String accessToken;
    public final HomeFragment home;

    public ProfileFetchTask(HomeFragment homeFragment, String tokenType, String accessToken) {
        this.home = homeFragment;
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    @Override
    public String doInBackground(Void... voids) {
        //Get user profile info from server -------------------- >>
        String fullAuthToken = tokenType + " " + accessToken;
        // Stays empty unless the server answers 200, so any status other than 200 or 401 returns
        // an empty string.
        StringBuilder builder = new StringBuilder();
        URL url = null;
        HttpURLConnection con = null;
        BufferedReader br = null;

        try {
            url = new URL(app.data.ServerSetting.url("https://profile-service.example/api/v1/me"));
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("authorization", fullAuthToken);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            con.setUseCaches(false);
            // getResponseCode sends the request and waits for the status; connection failures
            // surface here as an IOException.
            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                builder = new StringBuilder();
                String line;
                // Lines are joined without separators, which the JSON parser does not need.
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                JSONObject errorData = new JSONObject();
                try {
                    errorData.put("status", "error");
                    errorData.put("message", "Unauthorized Request");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return String.valueOf(errorData);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network or read failures yield a JSON object with title, message and button fields
            // and no data key, so onPostExecute ignores it as well.
            JSONObject errorData = new JSONObject();
            try {
                errorData.put("error", "false");
                errorData.put("title", "Server offline");
                errorData.put("message", "Sorry! Currently our server is offline.\nPlease come back later!");
                errorData.put("button", "OK");
                errorData.put("if", "off");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return String.valueOf(errorData);
        } finally {
            // The connection is released on every path, including the early returns.
            if (con != null) {
                con.disconnect();
            }
        }

        return builder.toString();
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        // A home screen left before the reply came has no activity to save or show the profile
        // in; the profile is fetched again when the home screen shows next.
        if (home.getActivity() == null) {
            return;
        }

        try {
            // An empty or malformed response throws JSONException here and is only logged.
            JSONObject info = new JSONObject(response);
            if (info.has("data")) {
                // Any missing key along these paths throws JSONException before anything is saved,
                // so a partial profile stores nothing.
                String email = info.getJSONObject("data").getJSONObject("user").getJSONObject("attributes").getString("email");
                JSONObject growerData = info.getJSONObject("data").getJSONObject("grower");
                String growerName;
                String nameLower = growerData.getString("grower_name").toLowerCase();
                StringBuffer fix = new StringBuffer();
                // Capitalise the first letter of every word
                for (int count = 0, repeat = 32; count < nameLower.length(); repeat = nameLower.charAt(count), count++) {
                    if ((repeat != 32) || (nameLower.charAt(count) == 32)) {
                        fix.append(nameLower.charAt(count));
                    } else {
                        fix.append(Character.toUpperCase(nameLower.charAt(count)));
                    }
                }
                growerName = fix.toString();
                // Trimming drops leading and trailing spaces, which the loop copies through
                // unchanged.
                growerName = growerName.trim();
                String id = growerData.getString("id");
                String uuid = growerData.getString("uuid");
                String gender = growerData.getString("grower_gender");
                String community = growerData.getString("grower_community");
                // The registration number is stored in upper case.
                String regNo = growerData.getString("grower_registration_no").toUpperCase();
                String qr = growerData.getString("grower_qrcode");
                String phone = growerData.getString("grower_phone_no");

                JSONObject gardenData = info.getJSONObject("data").getJSONObject("garden");

                String state = gardenData.getJSONObject("state").getString("name");
                String stateId = gardenData.getJSONObject("state").getString("id");
                String gardenName = gardenData.getString("garden_name");
                String district = gardenData.getString("garden_district");
                String village = gardenData.getString("garden_village");
                String pin = gardenData.getString("garden_pin");

                // A location row is written and the GrowerLocation "updated" flag set to true only
                // when grower_location exists with a non-empty latitude; otherwise the flag is set
                // to false and no location is written.
                if (growerData.has("grower_location")) {
                    if (growerData.getJSONObject("grower_location").getString("latitude").length() > 0) {
                        HomeFragment.saveLocation(home,
                                growerData.getJSONObject("grower_location").getString("latitude"),
                                growerData.getJSONObject("grower_location").getString("longitude")
                        );

                        SharedPreferences prefLocation = home.getActivity().getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefLocation.edit();
                        editor.putBoolean("updated", true);
                        editor.apply();


                    } else {
                        SharedPreferences prefLocation = home.getActivity().getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefLocation.edit();
                        editor.putBoolean("updated", false);
                        editor.apply();
                    }
                } else {
                    SharedPreferences prefLocation = home.getActivity().getSharedPreferences("GrowerLocation", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefLocation.edit();
                    editor.putBoolean("updated", false);
                    editor.apply();
                }

                // The profile must be stored before showGrowerName, which reads the name back from
                // ChatStore; the stored row also makes the next home screen skip this fetch.
                home.chatStore.insertUserDetails(growerName, email, id, uuid, gender, community, regNo, qr, phone, state, stateId, gardenName, district, village, pin);
                home.showGrowerName();

                // qr holds the grower_qrcode value, used as the download URL for the QR image.
                HomeFragment.saveQrCode(home, qr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
