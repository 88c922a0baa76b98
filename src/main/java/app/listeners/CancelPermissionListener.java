/*
 * Dialog click handler bound to one SelectFactory screen; the dialog and button index passed to
 * onClick are ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.SelectFactory;

/**
 * Delegates to SelectFactory.showPermissionDeniedDialogFrom for any button pressed in the dialog.
 */
public class CancelPermissionListener implements DialogInterface.OnClickListener {
    /**
     * The screen handed to the static helper on every click.
     */
    public final SelectFactory factory;

    public CancelPermissionListener(SelectFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelectFactory.showPermissionDeniedDialogFrom(factory);
    }
}
