/*
 * Callback that hands a single result object back to its caller.
 */
package app.ui.adapters.listeners;

public interface ChatController {
    void onResult(final Object item);
}
