/*
 * Refuse button of the EULA dialog: finishes the given activity, so the user cannot go on without
 * accepting.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.DialogInterface;

final class RefuseEulaListener implements DialogInterface.OnClickListener 
{
	final Activity activity;
	
	RefuseEulaListener(Activity activity)
	{
		this.activity=activity;
	}
	
	public final void onClick(DialogInterface dialogInterface, int i) 
	{
		activity.finish();
	}
}
