package com.valmetec.threedeecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.valmetec.genericcode.FingerView;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ManualDepthTest extends AppTest {
    static final Color DARK = new Color(30, 30, 30), LIGHT = new Color(220, 220, 220);

    /** a light square (70, 45, 60 wide) on a dark 200 x 150 picture, with the black depth map the app writes */
    private FixDepth openManualDepth() throws Exception {
        write("square", "left.jpg", picture(200, 150, DARK, LIGHT, 70, 45, 60));
        SelectProject launcher = launch();
        MainMenu.createEmptyDepthMap("square");
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_FIXDEPTHITEM, position(launcher, "square")));
        FixDepth fixDepth = next(launcher, FixDepth.class);
        FingerView view = fixDepth.fingerView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return fixDepth;
    }

    /** a finger stroke between two points of the picture */
    private static void stroke(FixDepth fixDepth, float x0, float y0, float x1, float y1) {
        FingerView view = fixDepth.fingerView;
        float scale = view.screenTouch.bitmap.getWidth() / 200f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0 * scale, y0 * scale, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * i / 10) * scale, (y0 + (y1 - y0) * i / 10) * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x1 * scale, y1 * scale, 0));
    }

    private static void waitForZones(final FixDepth fixDepth) throws Exception {
        waitFor(() -> !fixDepth.computationStarted);
    }

    private static int alpha(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) >>> 24;
    }

    @Test
    public void strokesZonesSliderApplySaveAndLayers() throws Exception {
        FixDepth fixDepth = openManualDepth();
        stroke(fixDepth, 85, 75, 115, 75);
        stroke(fixDepth, 20, 20, 20, 130);
        assertEquals("Computing zones, please wait...", fixDepth.statusBar.getText().toString());
        waitForZones(fixDepth);
        assertEquals("Adjust the depth of selected zones.", fixDepth.statusBar.getText().toString());
        assertEquals(View.VISIBLE, fixDepth.depthBarLayout.getVisibility());
        assertTrue(sceneFile("square", "segmentation.png").exists());
        BufferedImage zone1 = read(sceneFile("square", "segmentation1mask.png"));
        BufferedImage zone2 = read(sceneFile("square", "segmentation2mask.png"));
        assertEquals(500, zone1.getWidth());
        assertEquals(255, alpha(zone1, 250, 187));
        assertEquals(0, alpha(zone1, 25, 25));
        assertEquals(255, alpha(zone2, 25, 25));

        SeekBar slider = (SeekBar) fixDepth.findViewById(R.id.seekBarDepth1);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        listener.onProgressChanged(slider, 220, true);
        listener.onStopTrackingTouch(slider);
        fixDepth.findViewById(R.id.bFixDepthApplyZone1).performClick();
        BufferedImage depth = read(sceneFile("square", "depth.png"));
        assertEquals(220, grey(depth, 300, 225));
        assertEquals(0, grey(depth, 30, 30));
        waitForZones(fixDepth);

        fixDepth.findViewById(R.id.bRecomputeLDI).performClick();
        assertEquals(ComputeProject.class.getName(), shadowOf(fixDepth).getNextStartedActivityForResult().intent.getComponent().getClassName());
        waitFor(fixDepth::isFinishing);
        BufferedImage foreground = read(sceneFile("square", "LDI_FG_left.png"));
        assertEquals(255, alpha(foreground, 100, 75));
        assertEquals(0, alpha(foreground, 10, 10));
        BufferedImage background = read(sceneFile("square", "LDI_BG_left.jpg"));
        assertTrue(Math.abs(grey(background, 100, 75) - DARK.getRed()) < 30);
    }

    @Test
    public void buttonsWorkAfterRotation() throws Exception {
        FixDepth fixDepth = openManualDepth();
        Configuration landscape = new Configuration(fixDepth.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        fixDepth.onConfigurationChanged(landscape);
        fixDepth.findViewById(R.id.bShowOriginal).performClick();
        assertEquals("Show picture", ((Button) fixDepth.findViewById(R.id.bShowOriginal)).getText().toString());
    }

    @Test
    public void strokesThatMakeOneZoneAreRefused() throws Exception {
        FixDepth fixDepth = openManualDepth();
        stroke(fixDepth, 60, 75, 140, 75);
        stroke(fixDepth, 100, 30, 100, 120);
        waitForZones(fixDepth);
        assertEquals(FixDepth.zoneErrorMessage, fixDepth.statusBar.getText().toString());
        assertEquals(0, sceneFile("square", "segmentation1mask.png").length());
        assertEquals(View.INVISIBLE, fixDepth.depthBarLayout.getVisibility());
    }

    @Test
    public void regenerateLayersFromTheLauncher() throws Exception {
        write("square", "left.jpg", picture(200, 150, DARK, LIGHT, 70, 45, 60));
        write("square", "depth.png", picture(200, 150, Color.BLACK, LIGHT, 70, 45, 60));
        SelectProject launcher = launch();
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_REGENERATELDI, position(launcher, "square")));
        waitFor(() -> sceneFile("square", "LDI_BG_depth.png").exists() && ComputeProject.progress == 100);
        assertEquals(255, alpha(read(sceneFile("square", "LDI_FG_left.png")), 100, 75));
        BufferedImage foregroundDepth = read(sceneFile("square", "LDI_FG_depth.png"));
        assertEquals(220, grey(foregroundDepth, 100, 75));
        assertEquals(0, alpha(foregroundDepth, 10, 10));
        assertTrue(grey(read(sceneFile("square", "LDI_BG_depth.png")), 100, 75) < 30);
    }
}
