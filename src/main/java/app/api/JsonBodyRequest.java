package app.api;

import e.b.b.q;
import e.b.b.w.h_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonBodyRequest extends h_2 {
    public final String token;

    public JsonBodyRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, q.b listener, q.a errorListener, String token) {
        // Forwards jsonRequest; headers are the same as AuthBodyRequest.
        super(method, url, jsonRequest, listener, errorListener);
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
