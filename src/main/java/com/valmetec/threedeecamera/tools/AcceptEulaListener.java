/*
 * Dialog button handler that records EULA acceptance by writing true under the eula.accepted key
 * of the preferences it was given.
 */
package com.valmetec.threedeecamera.tools;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class AcceptEulaListener implements DialogInterface.OnClickListener 
{
	final SharedPreferences preferences;
	
	AcceptEulaListener(SharedPreferences preferences)
	{
		this.preferences=preferences;
	}
	
	public final void onClick(DialogInterface dialogInterface, int i) 
	{
		preferences.edit().putBoolean("eula.accepted", true).commit();
	}
}
