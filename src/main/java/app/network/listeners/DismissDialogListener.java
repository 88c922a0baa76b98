/*
 * Button click listener that dismisses the AlertDialog passed to its constructor, ignoring which
 * dialog interface and which button index report the click.
 */
package app.network.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogListener implements DialogInterface.OnClickListener 
{
	public final AlertDialog dialog;

	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) 
	{
		dialog.dismiss();
	}
	
	
	public DismissDialogListener(AlertDialog dialog) 
	{
		this.dialog = dialog;
	}
	
}
