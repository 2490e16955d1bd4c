package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.os.Handler;

import com.valmetec.genericcode.Log;

/**
 * Using Google Analytics to track page usage and see which part of the app are usually used.
 *
 */
public final class Analytics
{
	public static String accountId = "UA-XXXXXXXX-X";
	
	static com.google.android.apps.analytics.g tracker = null;
	
	public static Handler handler;

	static
	{
		handler = new AnalyticsHandler();		
	}

	public static void startTracking(Activity activity)
	{
		tracker=com.google.android.apps.analytics.g.a();
		
		if(tracker!=null)
		{
			tracker.a(accountId, activity);
			tracker.a("Starting","Click",AppController.versionName);
		}
		else
			Log.e("GOOGLEANALYTICS", "tracker is null");
	}
	
	public static void trackPage(String urlAndPage)
	{
		if(tracker==null)
			return;
		
		tracker.a(urlAndPage);
	}
}
