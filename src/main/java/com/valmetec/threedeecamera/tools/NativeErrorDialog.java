/*
 * Shows a cancelable alert for a native-code loading failure, with a button to file a bug report
 * or to dismiss the alert.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Error message when the JNI thought it was a good idea to throw an exception.
 *
 */
public final class NativeErrorDialog
{
	public static void showNativeError(final Activity activity, String exceptionMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Problem loading native code.");
		builder.setCancelable(true);
		// BugReportListener is given the activity and the exception message for the report.
		builder.setPositiveButton("File a bug report", new BugReportListener(activity, exceptionMessage));			
		builder.setNegativeButton("Cancel", new NoOpClickListener());
		builder.setMessage("It appears that your phone/tablet doesn't support native Android code. This is rare, but it may happen. Let us know by sending a bug report!");
		AlertDialog alert =builder.create();
		alert.show();
	}
}
