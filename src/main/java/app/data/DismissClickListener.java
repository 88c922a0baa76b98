/*
 * Provides a stateless dialog button listener whose only action is to dismiss the dialog that was
 * clicked; the constructor is private, so callers use the shared instance.
 */
package app.data;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
