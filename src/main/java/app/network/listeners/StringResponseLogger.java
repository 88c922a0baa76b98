package app.network.listeners;

import android.util.Log;

import e.b.b.q;

public final class StringResponseLogger implements q.b {

    public static final StringResponseLogger instance = new StringResponseLogger();

    @Override
    public final void a(final Object response) {

        // Casts to String, so a non-string response throws ClassCastException here.
        Log.d("string request", (String) response);

    }

    private StringResponseLogger() {

    }

}
