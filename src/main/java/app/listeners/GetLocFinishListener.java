/*
 * Dialog click handler that finishes the GetLoc screen it was built with, for whichever button it
 * is attached to.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solrarex.activity.GetLoc;

public class GetLocFinishListener implements DialogInterface.OnClickListener {
    public final GetLoc getLocUi;

    public GetLocFinishListener(GetLoc getLocUi) {
        this.getLocUi = getLocUi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getLocUi.finish();
    }
}
