package app.home;

import app.ui.adapters.listeners.OnPageSelectListener;

/**
 * Page-selection hook that keeps a reference to an OpenChatFragment but takes no action when a
 * page is selected.
 */
public final class HolderPageListener implements OnPageSelectListener {

    public final OpenChatFragment holder;

    public HolderPageListener(OpenChatFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onIndexSelected(int position) {
        // Nothing to do here.
    }
}
