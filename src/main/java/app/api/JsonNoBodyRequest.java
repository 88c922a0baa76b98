/*
 * Volley JSON request with a token header that always sends a null body; closeChat uses it for a
 * POST where the ticket id travels in the URL.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonNoBodyRequest extends JsonObjectRequest {
    public final String token;

    public JsonNoBodyRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String token) {
        // With a null body, Volley writes no request body, even though the Content-Type header
        // still names JSON.
        super(method, url, null, listener, errorListener);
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
