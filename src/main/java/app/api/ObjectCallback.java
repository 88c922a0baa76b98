/*
 * Receives the events result: a success flag and the JSON reply, which is null on failure.
 */
package app.api;

import org.json.JSONObject;

public interface ObjectCallback {
    void onResult(boolean success, JSONObject object);

}
