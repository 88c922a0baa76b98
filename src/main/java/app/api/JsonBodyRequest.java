/*
 * Volley JSON request that sends the given body with a token header and JSON Accept and
 * Content-Type headers, in the same shape as AuthBodyRequest.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonBodyRequest extends JsonObjectRequest {
    public final String token;

    public JsonBodyRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String token) {
        super(method, url, jsonRequest, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // The token goes out as given with no prefix added, and this map replaces Volley's default
        // empty header map.
        params.put("Authorization", token);
        params.put("Accept", "application/json");
        params.put("Content-Type", "application/json");
        return params;
    }
}
