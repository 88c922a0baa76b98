/*
 * Click listener that dismisses the bottom-sheet dialog passed to its constructor, so any view can
 * be wired to close that sheet.
 */
package app.network.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogDismissListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DialogDismissListener(final BottomSheetDialog dialog) {

        this.dialog = dialog;

    }

    @Override
    public final void onClick(final View v) {

        this.dialog.dismiss();

    }

}
