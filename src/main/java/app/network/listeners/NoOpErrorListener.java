/*
 * Volley error listener that ignores every failure; its one shared instance can be passed wherever
 * an error callback is required.
 */
package app.network.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorListener implements Response.ErrorListener {

    public static final NoOpErrorListener instance = new NoOpErrorListener();

    private NoOpErrorListener() {

    }

    @Override
    public final void onErrorResponse(VolleyError error) {

    }
}
