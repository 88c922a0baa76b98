/*
 * Receives sale and report results: an array on success and a parsed error object on failure.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SaleReportCallback {
    void onResult(boolean success, ChatType type, JSONObject object, JSONArray array);

}
