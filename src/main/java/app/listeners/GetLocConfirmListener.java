/*
 * Dialog click handler that passes its GetLoc screen to GetLoc.confirmLocation; the dialog and the
 * pressed button's index are not used.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.GetLoc;

public class GetLocConfirmListener implements DialogInterface.OnClickListener {
    public final GetLoc getLocUi;

    public GetLocConfirmListener(GetLoc getLocUi) {
        this.getLocUi = getLocUi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GetLoc.confirmLocation(getLocUi);
    }
}
