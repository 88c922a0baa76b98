/*
 * Dialog click handler bound to one SchemeUI screen; the dialog and button index given to onClick
 * are ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.SchemeUI;

/**
 * Delegates to SchemeUI.showDeniedDialog for any button pressed in the dialog.
 */
public class SchemePermissionDeniedListener implements DialogInterface.OnClickListener {
    /**
     * The screen handed to the static helper on each click.
     */
    public final SchemeUI schemeUi;

    public SchemePermissionDeniedListener(SchemeUI schemeUi) {
        this.schemeUi = schemeUi;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SchemeUI.showDeniedDialog(schemeUi);
    }
}
