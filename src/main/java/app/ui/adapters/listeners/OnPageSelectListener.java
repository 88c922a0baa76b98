package app.ui.adapters.listeners;

/**
 * Callback that receives the number of items held after a page loads.
 */
public interface OnPageSelectListener {
    void onPageLoaded(final int itemCount);
}
