package app.network.listeners;

import android.view.View;

import e.e.a.c.s.d_2;

/**
 * Click handler that dismisses the dialog it was built with.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final d_2 dialog;

    public DialogDismissListener(final d_2 dialog) {

        this.dialog = dialog;

    }

    @Override
    public final void onClick(final View v) {

        this.dialog.dismiss();

    }

}
