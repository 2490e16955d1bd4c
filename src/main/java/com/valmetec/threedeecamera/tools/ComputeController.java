/*
 * Holds the calling activity and project prefix for one background computation, and winds the
 * screen down when that computation ends. The constructor keeps the activity as a SelectProject
 * when its class name contains "SelectProject", so stopAndRefresh can post a refresh message to
 * that screen's handler while it is not finishing. A FixDepth activity is finished instead.
 * finishAndStopCompute runs that teardown and then posts progress -1 to ComputeProject.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.ComputeProject;
import com.valmetec.threedeecamera.SelectProject;

public final class ComputeController {
    String prefix;
    Activity activity = null;
    final int pollIntervalMillis = 5000;
    final int timeoutMillis = 15000;
    SelectProject selectProject = null;
    int retryCount = 0;
    int attemptCount = 0;
    public ComputeController(final Activity nactivity, String nprefix){
        activity = nactivity;
        if (activity.getClass().getCanonicalName().contains("SelectProject")) {
            selectProject = (SelectProject) nactivity;
        }
        prefix = nprefix;
    }

    final void stopAndRefresh() {
        Log.v("ASYNCDEPTHMAP", "stopAndRefreshProjects called, called_activity=" + activity.getClass().getCanonicalName());
        // Resets the static constructing position, which the project list adapter compares with
        // each row index to decide which row shows the spinner.
        SelectProject.constructingPosition = 0;

        if ((activity.isFinishing() == false) && activity.getClass().getCanonicalName().contains("SelectProject")) {
            try {
            if (selectProject != null) {
                selectProject.refreshHandler.sendMessage( selectProject.refreshHandler.obtainMessage());
            }
            } catch (NullPointerException e) {
            }
        }
        if (activity.getClass().getCanonicalName().contains("FixDepth")) {
            Log.v("ASYNCDEPTHMAP", "telling FixDepth activity to terminate");
            activity.finish();
        }
    }
    
    final void finishAndStopCompute() {
        stopAndRefresh();
        ComputeProject.postProgress(-1);
    }
}
