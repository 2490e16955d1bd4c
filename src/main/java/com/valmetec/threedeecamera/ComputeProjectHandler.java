/*
 * Turns messages posted to this Handler into progress updates for a ComputeProject, and ends it
 * when the progress code is -1 or 100.
 */
package com.valmetec.threedeecamera;

import android.os.Handler;
import android.os.Message;

final class ComputeProjectHandler extends Handler {
    final ComputeProject computeProject;

    ComputeProjectHandler(ComputeProject computeProject) {
        this.computeProject = computeProject;
    }

    public void handleMessage(Message msg) {
        // The progress update happens first, so the final value of 100 is shown before
        // finishIfActive runs.
        computeProject.updateProgress(msg.what);
        if (msg.what == -1 || msg.what == 100)
            computeProject.finishIfActive();
    }
}
