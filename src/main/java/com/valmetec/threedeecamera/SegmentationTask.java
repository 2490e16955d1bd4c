/*
 * Runs native zone segmentation for FixDepth away from the UI thread. onPreExecute captures the
 * user's drawing, clears alternateBitmap, shows the loader and blocks touch. The background step
 * writes the drawing as mask.png, works out normalized dimensions, calls the native segmentation
 * with all input and output paths, and loads the resulting images into FixDepth fields.
 * onPostExecute unblocks touch, clears computationStarted and shows the outcome based on
 * resultCode. resultCode starts at -1 and keeps that value if the native call throws.
 */
package com.valmetec.threedeecamera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.valmetec.cvalgorithms.CvSegmentation;
import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.NativeErrorDialog;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import java.io.File;

final class SegmentationTask extends AsyncTask<Void, Void, Void> {
    final FixDepth  fixDepth;
    Bitmap          drawing;
    /**
     * 0 means success and -2 means a zone error. Any other value leaves the status text as
     * onPreExecute set it.
     */
    int             resultCode = -1;
    
    SegmentationTask(FixDepth f) {
        this.fixDepth = f;
    }

    private Void runSegmentation() {
        String prefixPath = ProjectStorage.getPrefixPath(fixDepth.projectPath) + File.separator;
        String leftImage = ProjectStorage.resolveImagePath(fixDepth.projectPath, "left.jpg", false);
        String depthMap = ProjectStorage.resolveImagePath(fixDepth.projectPath, "depth.png", false);
        String maskPath = prefixPath + "mask.png";
        String segmentationPath = prefixPath + "segmentation.png";
        String zoneMaskPath1 = prefixPath + "segmentation1mask.png";
        String zoneMaskPath2 = prefixPath + "segmentation2mask.png";
        String zoneDepthPath1 = prefixPath + "segmentation1depth.png";
        String zoneDepthPath2 = prefixPath + "segmentation2depth.png";

        // The mask must be written before the native call, because maskPath points at this file.
        ProjectStorage.writeBitmapToPrefix(fixDepth.projectPath, "mask.png", drawing);
        // Index 0 of the normalized size is the width and index 1 is the height. Both come from
        // fitting the left image within a depthLimit by depthLimit box.
        int normWidth = BitmapResize.getNormalizedSize(
                fixDepth.leftImage.getWidth(), fixDepth.leftImage.getHeight(),
                fixDepth.depthLimit, fixDepth.depthLimit)[0];
        int normHeight = BitmapResize.getNormalizedSize(
                fixDepth.leftImage.getWidth(), fixDepth.leftImage.getHeight(),
                fixDepth.depthLimit, fixDepth.depthLimit)[1];

        try {
            resultCode = CvSegmentation.doSegmentation(leftImage,
                    depthMap, maskPath, segmentationPath,
                    zoneMaskPath1, zoneMaskPath2, zoneDepthPath1, zoneDepthPath2,
                    normWidth, normHeight);
        } catch (Exception e) {
            // A native failure is logged and reported through NativeErrorDialog, and the loads
            // below still run.
            Log.e("FIXDEPTH", "Exception during JNI segmentation computation:" + e.getMessage());
            NativeErrorDialog.showNativeError(fixDepth, e.toString());
        }

        // Results are loaded whether or not the native call succeeded; onPostExecute checks
        // resultCode before using them. The segmentation image is loaded at full size and the four
        // zone images through loadScaledBitmap.
        fixDepth.alternateBitmap = ProjectStorage.loadBitmap(fixDepth.projectPath, "segmentation.png");
        fixDepth.zoneMask1 = ProjectStorage.loadScaledBitmap(fixDepth.projectPath, "segmentation1mask.png");
        fixDepth.zoneMask2 = ProjectStorage.loadScaledBitmap(fixDepth.projectPath, "segmentation2mask.png");
        fixDepth.zoneDepth1 = ProjectStorage.loadScaledBitmap(fixDepth.projectPath, "segmentation1depth.png");
        fixDepth.zoneDepth2 = ProjectStorage.loadScaledBitmap(fixDepth.projectPath, "segmentation2depth.png");
        return null;
    }
    
    protected Void doInBackground(Void... v) {
        return runSegmentation();
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // These resets run for every result code, so the view becomes usable again after success
        // or failure.
        fixDepth.loader.setVisibility(View.GONE);
        fixDepth.fingerView.canTouch = true;
        fixDepth.computationStarted = false;
        if (resultCode == 0) {
            // Success can still come with no image, because alternateBitmap was cleared in
            // onPreExecute and is set only by the load above.
            if (fixDepth.alternateBitmap == null) {
                Log.e("FIXDEPTH", "null result segmentation");
                fixDepth.statusBar.setText("Unknown segmentation error.");
            } else {
                fixDepth.statusBar.setText("Adjust the depth of selected zones.");
                fixDepth.fingerView.updateBitmap(fixDepth.alternateBitmap);
                // The depth bar layout can be absent; zone images are set only when it exists.
                if (fixDepth.depthBarLayout != null) {
                    fixDepth.setZoneImages(
                            fixDepth.zoneMask1,
                            fixDepth.zoneMask2,
                            fixDepth.zoneDepth1,
                            fixDepth.zoneDepth2);
                    fixDepth.depthBarLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (resultCode == -2)
            fixDepth.statusBar.setText(FixDepth.zoneErrorMessage);
    }
    
    @Override
    protected void onPreExecute() {
        if (fixDepth.fingerView == null)
            Log.e("FIXDEPTH", "null fingerview!");
        else if (fixDepth.fingerView.getDrawing() == null)
            Log.e("FIXDEPTH", "null fingerview bitmap!");
        // The drawing is captured on the UI thread before the background step writes it to disk.
        drawing = fixDepth.fingerView.getDrawing();
        // Clearing the bitmap here means the null check after the run applies to this run only.
        fixDepth.alternateBitmap = null;
        fixDepth.loader.setVisibility(View.VISIBLE);
        fixDepth.statusBar.setText("Computing zones, please wait...");
        fixDepth.fingerView.canTouch = false;
        if (fixDepth.depthBarLayout != null)
            fixDepth.depthBarLayout.setVisibility(View.INVISIBLE);
    }

}
