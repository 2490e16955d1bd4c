/*
 * Decides Lite or Pro from the package name and enforces the Lite limits on stored and shared
 * scenes. checkSceneLimit and checkShareLimit store the calling activity in currentActivity; in
 * Lite, once the count from Project has reached its maximum, they show a Go Pro dialog and return
 * true so the caller can stop. The dialog's Buy button reads currentActivity to open the Pro store
 * page.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.valmetec.genericcode.Log;

/**
 * Detect if this is a Lite or Pro version
 *
 */
public final class LiteVersion
{
	/**
	 * Starts as true, so the limits apply until checkLiteVersion runs on a package name that does
	 * not contain lite.
	 */
	public static boolean isLite = true;
	
	// activity showing the Go Pro dialog
	public static Activity currentActivity;
	
	static void checkLiteVersion(Activity activity)
	{
		// check if this is the lite app
		isLite=activity.getPackageName().toLowerCase().contains("lite");
	
		if (isLite)
			Log.i("LITE", AppController.appName + " Lite version");
	}
	
	public static String proMarketUrl = "market://details?id=com.valmetec.threedeecamera.pro";

	public static int maxScenes = 3;
	// only one shared scene
	public static int maxSharedScenes = 1;

	private static void showGoProDialog(String dialogMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		builder.setTitle("Go Pro!");
		builder.setCancelable(true);
		builder.setPositiveButton("Buy", new BuyProListener());			
		builder.setNegativeButton("Maybe later..", new MaybeLaterListener());
		builder.setMessage(Html.fromHtml(dialogMessage + "<p>Please buy <font color='green'>" + AppController.appName + " PRO</font> from the Market for unlimited scenes & sharing!</p>"));
		AlertDialog alert =builder.create();
		alert.show();
	}

	public static boolean checkSceneLimit(Activity activity)
	{			
		int sceneCount= Project.externalCount;
		
		currentActivity=activity;

		// Fires at the limit, not past it: with maxScenes 3 and three stored scenes, a fourth is
		// refused.
		if (isLite && sceneCount >= maxScenes)
		{
			showGoProDialog("<p>" + AppController.appName +" can only store <font color='red'> " + maxScenes + " </font>custom scenes. You can either delete scenes (long press in the main menu), or get the Pro version.</p>");
			return true;
		}

		return false;
	}

	public static boolean checkShareLimit(Activity activity)
	{			
		int shareCount= Project.sharedCount;
		
		currentActivity=activity;

		// With maxSharedScenes at 1, one earlier share is enough to block the next.
		if(isLite && shareCount >= maxSharedScenes)
		{
			showGoProDialog("<p>" + AppController.appName + " is limited to <font color='red'> " + maxSharedScenes + " </font>shared scene.</p>");
			return true;
		}

		return false;
	}
	
	static void openProStore(Activity activity)
	{
		Intent intentMarketPro = new Intent(Intent.ACTION_VIEW);
        intentMarketPro.setData(Uri.parse(proMarketUrl));        
        activity.startActivity(intentMarketPro);		
	}
}
