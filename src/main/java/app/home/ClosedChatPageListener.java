/*
 * Page-load hook for ClosedChatFragment that keeps the fragment reference but does nothing when a
 * page of closed chats loads.
 */
package app.home;

import app.ui.adapters.listeners.OnPageSelectListener;

public final class ClosedChatPageListener implements OnPageSelectListener {

    public final ClosedChatFragment fragment;

    public ClosedChatPageListener(ClosedChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageLoaded(int itemCount) {
        // Nothing to do here.
    }
}
