/*
 * Receives ticket-page results: a success flag, a ChatType, and a JSON object or array.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ChatCallback {
    void onResult(boolean success, ChatType type, JSONObject object, JSONArray array);

}
