/*
 * Dialog click handler that returns SchemeUI from its downloading view to the scheme view and
 * clears the isDownloading flag.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.solrarex.activity.SchemeUI;

public class SchemeResetListener implements DialogInterface.OnClickListener {
    public final SchemeUI schemeUi;

    public SchemeResetListener(SchemeUI schemeUi) {
        this.schemeUi = schemeUi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        schemeUi.downloadingViewLayout.setVisibility(View.GONE);
        schemeUi.schemeViewLayout.setVisibility(View.VISIBLE);
        // Cleared so the screen no longer counts a download as running.
        schemeUi.isDownloading = false;
    }
}
