/*
 * Resets FixDepth's zone editing. It reinitialises move mode, zeroes the finger-lift counter,
 * drops the alternate bitmap, then refreshes the display in move mode.
 */
package com.valmetec.threedeecamera;

import android.view.View;

final class FixDepthResetClickListener implements View.OnClickListener {
    final FixDepth  fixDepth;
    
    FixDepthResetClickListener(FixDepth fixDepth) {
        this.fixDepth = fixDepth;
    }
    public void onClick(View v) {
        // Reset finger view and return to moving mode
        FixDepth.reinitDisplayMode(fixDepth, FixDepthMode.MODE_MOVE);
        fixDepth.fingerView.nbUpSinceClear = 0;
        fixDepth.alternateBitmap = null;
        // The refresh comes last so it runs after alternateBitmap has been cleared.
        FixDepth.refreshDisplayMode(fixDepth, FixDepthMode.MODE_MOVE);

    }
}
