package app.network.listeners;

import e.b.b.q;
import e.b.b.u;

/**
 * Stateless, so one shared instance serves all callers; errors passed in are dropped.
 */
public final class NoOpErrorListener implements q.a {

    public static final NoOpErrorListener instance = new NoOpErrorListener();

    private NoOpErrorListener() {

    }

    @Override
    public final void a(u error) {

    }
}
