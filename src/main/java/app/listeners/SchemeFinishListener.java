/*
 * Dialog click handler that finishes the SchemeUI screen it was built with, whichever button is
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.SchemeUI;

public class SchemeFinishListener implements DialogInterface.OnClickListener {
    public final SchemeUI schemeUi;

    public SchemeFinishListener(SchemeUI schemeUi) {
        this.schemeUi = schemeUi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        schemeUi.finish();
    }
}
