/*
 * Clears FixDepth's drawerOpen flag when the help drawer closes. It changes the handle label back
 * to "Help" and puts instructions for picking a zone with two strokes in FixDepth's status bar.
 */
package com.valmetec.threedeecamera;

import android.widget.SlidingDrawer;
import android.widget.TextView;

final class FixDepthDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final FixDepth      fixDepth;
    final TextView      helpLabel;
    
    FixDepthDrawerCloseListener(FixDepth fixDepth, TextView helpLabel) {
        super();
        this.fixDepth = fixDepth;
        this.helpLabel = helpLabel;
    }
    
    public void onDrawerClosed() {
        fixDepth.drawerOpen = false;
        helpLabel.setText("Help");
        // The instructions are shown only while the drawer is closed; the open listener blanks
        // this text again.
        fixDepth.statusBar.setText(
                "Edit depth information yourself. Start by selecting "
                + "a zone: draw two lines, one clearly inside, the "
                + "other clearly outside of the zone (don't go near " 
                + "the edges of the zones).");
    }
}
