/*
 * Renders a textured scene built from the selected project's left.jpg and depth.png.
 * onSurfaceCreated loads the scene before draw uses it, and onSurfaceChanged resets both matrices
 * with an orthographic or perspective projection.
 */
package com.valmetec.threedeecamera.player;

import android.opengl.GLU;

import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.renderer.Drawable2;
import com.valmetec.threedeecamera.renderer.GameActivity;
import com.valmetec.threedeecamera.renderer.SceneRenderer;

import javax.microedition.khronos.opengles.GL10;

public class PlayerClassic extends GameActivity implements PlayerRenderListener {
    private Drawable2    scene;
    boolean                 orthoMode = false;

    @Override
    public final void draw(final SceneRenderer renderer, GL10 gl) {
        scene.draw(gl);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl) {
        // Null on the first surface creation, so binding is skipped then.
        if (scene != null) {
            scene.bindTexture(gl);
        }
        Preferences mPreferences = new Preferences(this);
        String selectedProject = mPreferences.getGlobal("selectedProject");
        scene   = SceneLoader.loadScene(gl, selectedProject, "left.jpg", "depth.png");
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        if (orthoMode) {
            gl.glOrthof(-1, 1, -1, 1, -1000, 1000);
        } else {
            // Aspect is width over height, e.g. 1920 by 1080 gives 1.78; integer division would
            // truncate it.
            GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100f);
        }

        // Modelview is left as identity so later drawing starts untransformed.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }
}
