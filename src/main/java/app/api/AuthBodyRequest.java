/*
 * Volley JSON request that sends the given body and adds a token header to each call; the reply
 * reaches the listener as a JSONObject.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthBodyRequest extends JsonObjectRequest {
    public final String token;

    /**
     * The token is sent verbatim as the Authorization value, so any scheme prefix must already be
     * in it.
     */
    public AuthBodyRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String token) {
        super(method, url, jsonRequest, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("Accept", "application/json");
        params.put("Content-Type", "application/json");
        return params;
    }

}
