/*
 * Switches FixDepth between draw and move display modes, then pushes the resulting bitmap to the
 * finger view.
 */
package com.valmetec.threedeecamera;

import android.view.View;

final class FixDepthModeClickListener implements View.OnClickListener {
    final FixDepth  fixDepth;
    
    FixDepthModeClickListener(FixDepth fixDepth) {
        this.fixDepth = fixDepth;
    }
    public void onClick(View v) {
        
        // Any mode other than MODE_DRAW, including an unexpected value, leads to MODE_DRAW.
        if (fixDepth.displayMode == FixDepthMode.MODE_DRAW)
            FixDepth.refreshDisplayMode(fixDepth, FixDepthMode.MODE_MOVE);
        else
            FixDepth.refreshDisplayMode(fixDepth, FixDepthMode.MODE_DRAW);
        
        // Runs after the refresh, so the view receives whatever displayedBitmap holds once the new
        // mode is applied.
        fixDepth.fingerView.updateBitmap(fixDepth.displayedBitmap);
    }
}
