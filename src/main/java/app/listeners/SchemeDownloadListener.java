/*
 * Dialog click handler that passes its SchemeUI screen to SchemeUI.startDownload; the dialog and
 * the pressed button's index are not used.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.SchemeUI;

public class SchemeDownloadListener implements DialogInterface.OnClickListener {
    public final SchemeUI schemeUi;

    public SchemeDownloadListener(SchemeUI schemeUi) {
        this.schemeUi = schemeUi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SchemeUI.startDownload(schemeUi);
    }
}
