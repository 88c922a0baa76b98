package app.home;

import app.ui.adapters.listeners.OnPageSelectListener;

/**
 * Page-load hook that keeps a reference to an OpenChatFragment but takes no action when a
 * page loads.
 */
public final class HolderPageListener implements OnPageSelectListener {

    public final OpenChatFragment fragment;

    public HolderPageListener(OpenChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageLoaded(int itemCount) {
        // Nothing to do here.
    }
}
