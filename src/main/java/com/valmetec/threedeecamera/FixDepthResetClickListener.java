package com.valmetec.threedeecamera;

import android.view.View;

final class FixDepthResetClickListener implements View.OnClickListener {
    final FixDepth  fixDepth;
    
    FixDepthResetClickListener(FixDepth fixDepth) {
        this.fixDepth = fixDepth;
    }
    public void onClick(View v) {
        // Reset finger view and return to moving mode
        fixDepth.resetDrawing(FixDepthMode.MODE_MOVE);
        fixDepth.fingerView.nbUpSinceClear = 0;
        fixDepth.alternateBitmap = null;
        fixDepth.changeDisplayMode(FixDepthMode.MODE_MOVE);

    }
}
