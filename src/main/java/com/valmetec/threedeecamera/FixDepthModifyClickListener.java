/*
 * Applies the current depth value of one zone to the project's depth map when clicked. It passes
 * depth.png, this zone's mask file under the project prefix and depthValue1 or depthValue2 to the
 * native routine, then reloads the map and restarts FixDepth's computation.
 */
package com.valmetec.threedeecamera;

import android.view.View;

import com.valmetec.cvalgorithms.CvSegmentation;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import java.io.File;

final class FixDepthModifyClickListener implements View.OnClickListener {
    final FixDepth  fixDepth;
    final String    fileName;
    final int       zone;
    
    FixDepthModifyClickListener(FixDepth fixDepth, String fileName, int zone) {
        super();
        this.fixDepth = fixDepth;
        this.fileName = fileName;
        this.zone = zone;
    }
    
    public void onClick(View v) {
        String depthMapPath = ProjectStorage.resolveImagePath(fixDepth.projectPath, "depth.png", false);
        String maskPath = ProjectStorage.getPrefixPath(fixDepth.projectPath) + File.separator + fileName;
        
        // Any zone other than 1 uses depthValue2.
        if (zone == 1)
            CvSegmentation.modifyDepthImage(depthMapPath, maskPath, fixDepth.depthValue1);
        else
            CvSegmentation.modifyDepthImage(depthMapPath, maskPath, fixDepth.depthValue2);

        // The bitmap is read again from disk after the native call and pushed to the view before
        // recomputing.
        fixDepth.depthBitmap = ProjectStorage.loadBitmap(fixDepth.projectPath, "depth.png");
        fixDepth.fingerView.updateBitmap(fixDepth.depthBitmap);
        fixDepth.startComputation();
    }
};
