/*
 * Volley JSON request for calls without a body that carries a token header; the reply reaches the
 * listener as a JSONObject.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthRequest extends JsonObjectRequest {
    public final String token;

    public AuthRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String token) {
        // The jsonRequest argument is not passed on, so the request always goes out with a null
        // body.
        super(method, url, null, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("Accept", "application/json");
        return params;
    }
}
