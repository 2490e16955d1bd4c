/*
 * Shows a cancelable EULA dialog until acceptance is stored in the private eula preferences file.
 * showEula returns at once when needsEula is false, and otherwise shows the dialog only if
 * eula.accepted is not yet true. Agree stores eula.accepted=true through AcceptEulaListener, while
 * Refuse and cancel both finish the activity.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Html;

/**
 * Displays the EULA until the user accepts it.
 *
 */
public final class Eula 
{
	/**
	 * Computed once when Eula is loaded, so changes to Settings.enabled after that do not update
	 * it.
	 */
	public static boolean needsEula = !Settings.enabled;

	static Resources resources;
	
	public static void showEula(Activity activity) 
	{
		if(!needsEula)
			return;

		SharedPreferences preferences = activity.getSharedPreferences("eula", 
				Context.MODE_PRIVATE);
		resources = activity.getResources();

		// With Config.resetEula set, acceptance is cleared on every call, so the dialog comes back
		// each time showEula runs.
		if(Config.resetEula)
			preferences.edit().putBoolean("eula.accepted", false).commit();

		if(!preferences.getBoolean("eula.accepted", false)) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("EULA");
			builder.setCancelable(true);
			builder.setPositiveButton("Agree", new AcceptEulaListener(preferences));
			builder.setNegativeButton("Refuse", new RefuseEulaListener(activity));
			builder.setOnCancelListener(new CancelEulaListener(activity));		
			builder.setMessage(Html.fromHtml("<p>3D Camera <font color='red'>uploads</font> things!</p><p><ul><li>The server-assisted mode uses a 3D Camera server to compute depth information.</li><li>But the manual depth mode does not upload anything.</li></ul></p><p><i>\n3D Camera servers are fully secured and the pictures are NOT made public.</i></p><p>3D Camera also sends fully anonymized information (usage activity using Google Analytics, and stack-trace on crashes).</p><p>Now you know everything, nothing else is uploaded, feel free to check this.</p><p>\nPress \"Accept\" to proceed, or \"Refuse\" to exit.</p>"));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
