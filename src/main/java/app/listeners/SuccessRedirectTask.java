/*
 * Runnable that shows the go-back button on the Success screen; as it touches a view, it must run
 * on the UI thread.
 */
package app.listeners;

import android.view.View;

import com.solrarex.activity.Success;

public class SuccessRedirectTask implements Runnable {
    public final Success successUi;

    public SuccessRedirectTask(Success successUi) {
        this.successUi = successUi;
    }

    @Override
    public void run() {
        successUi.goBackButton.setVisibility(View.VISIBLE);
    }
}
