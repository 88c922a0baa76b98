package app.api;

import e.b.b.q;
import e.b.b.w.h_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthRequest extends h_2 {
    public final String token;

    public AuthRequest(ChatLoader chatLoader, int method, String url, JSONObject jsonRequest, q.b listener, q.a errorListener, String token) {
        // jsonRequest is ignored; null is passed up instead.
        super(method, url, null, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> r() {
        Map<String, String> params = new HashMap<>();
        // Token is sent verbatim as the Authorization value.
        params.put("Authorization", token);
        params.put("Accept", "application/json");
        return params;
    }
}
