package app.network.listeners;

import android.content.DialogInterface;

import d.b.k.g_2;

public final class DismissDialogListener implements DialogInterface.OnClickListener 
{
	public final g_2 dialog;

	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) 
	{
		dialog.dismiss();
	}
	
	
	public DismissDialogListener(g_2 dialog) 
	{
		this.dialog = dialog;
	}
	
}
