/*
 * Dialog click handler that finishes the HomeUI screen it was built with, whichever button is
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.HomeUI;

public class HomeFinishListener implements DialogInterface.OnClickListener {
    public final HomeUI homeUi;

    public HomeFinishListener(HomeUI homeUi) {
        this.homeUi = homeUi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        homeUi.finish();
    }
}
