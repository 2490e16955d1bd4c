/*
 * Passes tagged messages to android.util.Log at info and error level always, and at verbose level
 * only while the static verbose flag is on.
 */
package com.valmetec.genericcode;

import android.content.Context;

/**
 * Application log: forwards to android.util.Log; verbose messages only when enabled.
 */
public final class Log {
	static boolean verbose = true;

	public static void initLogging(Context context, boolean verboseEnabled) {
		// The flag starts out true, so verbose messages are written until this is called with
		// false.
		verbose = verboseEnabled;
	}

	public static void v(String tag, String message) {
		if (verbose)
			android.util.Log.v(tag, message);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
