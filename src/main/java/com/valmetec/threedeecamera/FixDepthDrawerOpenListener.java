/*
 * Marks FixDepth's help drawer as open, relabels its handle "Close help" and empties the status
 * bar while help is visible.
 */
package com.valmetec.threedeecamera;

import android.widget.SlidingDrawer;
import android.widget.TextView;

final class FixDepthDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final FixDepth      fixDepth;
    final TextView      helpLabel;
    
    FixDepthDrawerOpenListener(FixDepth fixDepth, TextView helpLabel) {
        super();
        this.fixDepth = fixDepth;
        this.helpLabel = helpLabel;
    }
    
    public void onDrawerOpened() {
        fixDepth.drawerOpen = true;
        helpLabel.setText("Close help");
        fixDepth.statusBar.setText("");
    }
}
