/*
 * Starts the project computation for FixDepth's project path when the save button is clicked.
 */
package com.valmetec.threedeecamera;

import android.view.View;

import com.valmetec.threedeecamera.tools.Project;

final class FixDepthSaveClickListener implements View.OnClickListener {
    final FixDepth  fixDepth;
    
    FixDepthSaveClickListener(FixDepth fixDepth) {
        this.fixDepth = fixDepth;
    }
    public void onClick(View v) {
        Project.startCompute(fixDepth, fixDepth.projectPath);
    }
}
