package app.ui.adapters.listeners;

/**
 * Callback that receives a selected index as an int.
 */
public interface OnPageSelectListener {
    void onIndexSelected(final int index);
}
