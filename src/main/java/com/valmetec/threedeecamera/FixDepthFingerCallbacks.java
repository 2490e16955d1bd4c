/*
 * Connects FixDepth's finger view to the screen. A finger lift starts a depth computation, and the
 * view's log messages go to the "FINGERVIEW" tag.
 */
package com.valmetec.threedeecamera;

import com.valmetec.genericcode.FingerViewCallbacks;
import com.valmetec.genericcode.Log;

final class FixDepthFingerCallbacks extends FingerViewCallbacks {
    final FixDepth  fixDepth;
    
    FixDepthFingerCallbacks(FixDepth fixDepth) {
        super();
        this.fixDepth = fixDepth;
    }
    
    public void actionUp() {
        // Runs on every finger lift, so each finished stroke starts a new computation.
        fixDepth.startComputation();
    }

    @Override
    public void log(String level, String msg) {
        // Only the exact level "v" is logged as verbose; any other level is logged as an error.
        if (level.contentEquals("v"))
            Log.v("FINGERVIEW", msg);
        else
            Log.e("FINGERVIEW", msg);
    }
}
