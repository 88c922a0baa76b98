/*
 * Receives announcement, close, reply and location results as a success flag and a JSON payload.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GeneralCallback {
    void onResult(boolean success, ChatType type, JSONObject object, JSONArray array);

}
