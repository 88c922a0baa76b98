/*
 * Volley listener that writes each response to the debug log under a fixed tag, through one shared
 * instance.
 */
package app.network.listeners;

import android.util.Log;

import com.android.volley.Response;

public final class StringResponseLogger implements Response.Listener {

    public static final StringResponseLogger instance = new StringResponseLogger();

    @Override
    public final void onResponse(final Object response) {

        Log.d("string request", (String) response);

    }

    private StringResponseLogger() {

    }

}
