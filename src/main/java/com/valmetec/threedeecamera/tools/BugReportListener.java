/*
 * Dialog button handler that opens an email composer for a bug report, with the app name in the
 * subject and the native error text quoted in the body.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valmetec.threedeecamera.R;

final class BugReportListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	final String error;
	
	BugReportListener(Activity activity, String error)
	{
		this.activity=activity;
		this.error=error;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		Uri uri= Uri.parse("mailto:bugs@mail.example");
		// ACTION_SENDTO with a mailto URI is matched only by apps that handle email addresses.
		Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.appName)+" Bug Report");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "(Just press the \"Send\" button)\nBug report: exception with JNI: \"" + error + "\".");
		activity.startActivity(intent);
	}
}
