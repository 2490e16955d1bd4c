/*
 * Ties a seek bar for zone 1 or 2 to FixDepth's depth value and the finger view's zone preview,
 * and switches to draw-zones display while the user drags.
 */
package com.valmetec.threedeecamera;

import android.widget.SeekBar;

final class FixDepthZoneSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FixDepth      fixDepth;
    final int           zone;
    int                 previousMode;
    
    FixDepthZoneSeekBarListener(FixDepth fixDepth, int zone) {
        super();
        this.fixDepth = fixDepth;
        this.zone = zone;
    }
    
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code are ignored; only user drags update the depth value.
        if (fromUser) {

            if (zone == 1) {
                fixDepth.depthValue1 = progress;
                // The 128 offset and 1/128 scale centre the value on zero: progress 64 gives -0.5,
                // 128 gives 0.0, 192 gives 0.5.
                fixDepth.fingerView.updateZone(1, (float) (progress - 128) * (1.0f / 128.0f));
            } else {
                fixDepth.depthValue2 = progress;
                fixDepth.fingerView.updateZone(2, (float) (progress - 128) * (1.0f / 128.0f));
            }       
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Put the app into draw zones mode for better display
        previousMode = fixDepth.displayMode;
        FixDepth.refreshDisplayMode(fixDepth, FixDepthMode.MODE_DRAW);
        fixDepth.fingerView.drawZones = true;
    }
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Put the app back to its previous display state
        FixDepth.refreshDisplayMode(fixDepth, previousMode);
        fixDepth.fingerView.drawZones = false;
    }
}
