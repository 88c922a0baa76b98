/*
 * Dialog click listener that hands each click, with the helper's context, the dialog and the
 * button index, to PermissionHelper.openAppSettings.
 */
package app.core.data;

import android.content.DialogInterface;

import app.data.PermissionHelper;

public class AppSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionHelper helper;

    public AppSettingsListener(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.openAppSettings(helper.context, dialog, which);
    }
}
