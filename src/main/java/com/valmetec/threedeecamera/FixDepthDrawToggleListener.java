/*
 * Toggles FixDepth's finger view between drawing zones and moving or zooming. Each click flips the
 * moveZoom flag, and the button label changes to name the mode the next click switches to.
 */
package com.valmetec.threedeecamera;

import android.view.View;
import android.widget.Button;

final class FixDepthDrawToggleListener implements View.OnClickListener {
    final FixDepth      fixDepth;
    final Button        modeButton;
    
    FixDepthDrawToggleListener(FixDepth fixDepth, Button b) {
        super();
        this.fixDepth = fixDepth;
        this.modeButton = b;
    }

    public void onClick(View v) {
        // moveZoom true means move/zoom is active, so this branch switches to drawing and offers
        // "Move/Zoom" as the next choice.
        if (fixDepth.fingerView.moveZoom) {
            modeButton.setText("Move/Zoom");
            fixDepth.fingerView.moveZoom = false;
        } else {
            modeButton.setText("Draw zones");
            fixDepth.fingerView.moveZoom = true;
        }
    }
}
