/*
 * Finishes the given activity when the EULA dialog is dismissed without a button, such as with
 * Back, so cancelling acts like refusing.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelEulaListener implements DialogInterface.OnCancelListener 
{
	final Activity activity;
	
	CancelEulaListener(Activity activity)
	{
		this.activity=activity;
	}
	
	public final void onCancel(DialogInterface dialog) 
	{
		activity.finish();
	}
}
