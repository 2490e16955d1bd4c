/*
 * Finds the depth servers to use when the app starts. It posts the app version to a directory URL,
 * then keeps each listed server whose test path answers "alive!", storing them in
 * DepthServerClient.serverUrls. onPreExecute clears that list, so it stays null unless a live
 * server is found. A "denied" reply marks the app outdated instead. onPostExecute then shows an
 * outdated dialog or an offline toast, or sends crash reports to the first live server.
 * outdatedShown is static, so after the dialog has appeared the offline toast is suppressed for
 * the life of the process.
 */
package com.valmetec.threedeecamera.httpinterface;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.AppController;
import com.valmetec.threedeecamera.tools.CrashReporter;
import com.valmetec.threedeecamera.tools.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Background task performing server connection.
 *
 */
public final class RetrieveServerTask extends AsyncTask<Object, Integer, Object> {
	
	/**
	 * Monitor whether outdated dialog is shown for the life of application
	 */
	public static boolean outdatedShown = false;
	
	/**
	 * Cast to Activity when the outdated dialog is shown, so it must be an Activity in that case.
	 */
	Context context;
	public static String showUrl = "https://server-directory.example/showurl";
	String testPath = "testserver/";
	/**
	 * When set, the directory's list is ignored and this single server is used without the alive
	 * check.
	 */
	String forcedServer = "";
	
	boolean outdated = false;
	
	public RetrieveServerTask(Context context) {
		this.context = context;
	}
	
	/**
	 * Post server request a list of urls, keep those
	 * that are reachable
	 */
	@Override
	protected final Object doInBackground(final Object... param) {
		String result;
		
		String version = AppController.versionName;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("version", version);
		
		// The empty file list makes a multipart body holding only the version field.
		result = HttpRequest.post(showUrl, params, new ArrayList<File>());
		if (result != null) {
			// An exact match: a reply such as "denied\n" does not match and is parsed as a server
			// list.
			if (result.contentEquals("denied")) {
				outdated = true;
			} else {
				// Splits on runs of CR and LF, so "a\r\nb\n" gives ["a", "b"].
				String[] serverList = result.split("[\\r\\n]+");
				Log.i("RETRIEVESERVER", "Got list of servers: " + result);
				if (forcedServer != "") {
					DepthServerClient.serverUrls = new String[1];
					DepthServerClient.serverUrls[0] = forcedServer;
				} else if (serverList != null) {
					ArrayList<String> workingServers = new ArrayList<String>();
					for (String server : serverList) {
						// Servers are checked one after another, each with HttpRequest's 30-second
						// timeouts, so the wait grows with the list.
						String serverResponse = HttpRequest.get(server + testPath);
						if (serverResponse != null) {
							if (serverResponse.contains("alive!")) {
								Log.i("RETRIEVESERVER", "Server is alive! (" + server + ")");
								workingServers.add(server);
							} else {
								Log.i("RETRIEVESERVER", "Server " + server + " returned invalid response, so not alive");
							}
						} else {
							Log.i("RETRIEVESERVER", "Server " + server + " could not be contacted");
						}
					}
					// If no server answers, serverUrls stays null from onPreExecute and the app is
					// offline.
					if (workingServers.size() != 0) {
						DepthServerClient.serverUrls = workingServers.toArray(new String[0]);
					}
				}
			}
		}
		
		return "";
	}
	
	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before the background step, so a list from an earlier run is
		// dropped.
		DepthServerClient.serverUrls = null;
	}
	
	@Override
	protected final void onPostExecute(Object param) {
		if (AppController.initialized == false) {
			Log.e("RETRIEVEURL", "lost control");
		} else if (outdated == true) {
			new MessageDialog((Activity) context, "Outdated!", "Please download the newest version of 3D Camera from the Market. Application is now working offline.");
			outdatedShown = true;
		} else if (DepthServerClient.serverUrls == null && outdatedShown == false) {
			Toast.makeText(context, "No server found - Application is in offline mode", Toast.LENGTH_SHORT).show();
		} else if (DepthServerClient.serverUrls != null) {
			// The stacktrace path of the first live server receives uncaught exceptions from every
			// thread.
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(DepthServerClient.serverUrls[0] + "stacktrace/"));
			Log.i("RETRIEVESERVER", "Custom exception handler set");
		}
	}
}
