package app.api;

import e.b.b.q;
import e.b.b.w.h_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonNoBodyRequest extends h_2 {
    public final String token;

    public JsonNoBodyRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, q.b listener, q.a errorListener, String token) {
        // jsonRequest is dropped and null passed up; headers are the same as JsonAuthRequest.
        super(method, url, null, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> r() {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("Accept", "application/json");
        params.put("Content-Type", "application/json");
        return params;
    }
}
