/*
 * Holds app-wide static state (version name, app name, an initialized flag) and runs the startup
 * and shutdown steps for an Activity. startApp sets the flag, starts logging, reads the version
 * and app name, then initializes image sizing, project storage, the EULA, a background server
 * task, analytics, lite-version and crash-reporter setup, and finally raises the default image
 * width. stopApp only clears the flag and logs.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.R;
import com.valmetec.threedeecamera.httpinterface.RetrieveServerTask;

public final class AppController {
    
    public static String versionName = "9000";
    public static boolean initialized = false;
    public static String appName = "Unknown App";

    public static void startApp(Activity activity) {
        initialized = true;
        Log.initLogging(activity, Config.proFeaturesEnabled);
        // If the package lookup throws, versionName keeps "9000" and, since the name is read after
        // it, appName keeps "Unknown App"; startup then carries on.
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            appName = activity.getString(R.string.appName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        BitmapResize.init(activity);
        ProjectStorage.initStorage(activity);
        Eula.showEula(activity);
        new RetrieveServerTask(activity).execute();
        Analytics.startTracking(activity);
        LiteVersion.checkLiteVersion(activity);
        CrashReporter.loadPackageInfo(activity);
        // Only ever raises Config.defaultWidth: an optimal size of 1280 with a default of 1024
        // gives 1280, while an optimal 800 leaves 1024.
        Config.defaultWidth = Math.max(BitmapResize.getOptimalImageSizeForScreen(), Config.defaultWidth);
        Log.v("APPCONTROL", appName+ " is initialized");
    }
    
    public static void stopApp() {
        initialized = false;
        Log.v("APPCONTROL", appName + " is stopping");
    }
}
