/*
 * No-argument callback; AnnouncementAdapter fires it on binding its last row.
 */
package app.ui.adapters.listeners;

public interface OnLoadedListener {
    void onLoaded();
}
