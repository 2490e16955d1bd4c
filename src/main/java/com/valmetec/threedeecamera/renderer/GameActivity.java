/*
 * Base activity that fills the screen with a GLSurfaceView run by a SceneRenderer, which turns the
 * scene as a finger drags across it. Subclasses must implement PlayerRenderListener, because the
 * activity passes itself to the renderer as that listener. Pause and resume are passed on to the
 * surface so its GL thread stops and restarts with the activity.
 */
package com.valmetec.threedeecamera.renderer;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.valmetec.threedeecamera.R;
import com.valmetec.threedeecamera.player.PlayerRenderListener;

/**
 * Activity showing a scene in a GLSurfaceView; dragging a finger turns the scene.
 */
public abstract class GameActivity extends Activity {
    /** degrees the scene turns for each pixel the finger moves */
    private static final float DEGREES_PER_PIXEL = 0.2f;

    GLSurfaceView glSurface;
    SceneRenderer renderer;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        glSurface = (GLSurfaceView) findViewById(R.id.glSurface);
        // This cast throws ClassCastException unless the subclass implements PlayerRenderListener.
        renderer = new SceneRenderer((PlayerRenderListener) this);
        glSurface.setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only moves turn the scene, by the distance since the last event. For example, a drag
            // of 50 pixels to the right turns it 10 degrees.
            renderer.turn((event.getX() - lastX) * DEGREES_PER_PIXEL, (event.getY() - lastY) * DEGREES_PER_PIXEL);
        }
        // Every event updates the last point, including the finger going down, so a new drag
        // starts from where the finger lands and not where the last one ended.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurface.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs these calls to pause and resume its render thread and GL context.
        glSurface.onResume();
    }
}
