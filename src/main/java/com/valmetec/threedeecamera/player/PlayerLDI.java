/*
 * Shows a project's two-layer depth scene: loadLayers reads the selected project name from
 * preferences and builds background and foreground meshes from its LDI image and depth files
 * through SceneLoader. onSurfaceCreated loads both layers, draw reloads them whenever the renderer
 * marks the scene dirty, and onSurfaceChanged resets the projection and modelview matrices for the
 * new surface size.
 */
package com.valmetec.threedeecamera.player;

import android.opengl.GLU;

import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.renderer.GameActivity;
import com.valmetec.threedeecamera.renderer.GridMesh;
import com.valmetec.threedeecamera.renderer.SceneRenderer;

import javax.microedition.khronos.opengles.GL10;

public class PlayerLDI extends GameActivity implements PlayerRenderListener {
	private GridMesh background;
	private GridMesh foreground;

	boolean orthoMode = false;

	private void loadLayers(GL10 gl) {
        Preferences mPreferences = new Preferences(this);
        String selectedProject = mPreferences.getGlobal("selectedProject");

        if (background != null) {
            background.bindTexture(gl);
        }
        background = (GridMesh) SceneLoader.loadScene(gl, selectedProject, "LDI_BG_left.jpg", "LDI_BG_depth.png");

		if (foreground != null) {
            foreground.bindTexture(gl);
        }
        foreground = (GridMesh) SceneLoader.loadScene(gl, selectedProject, "LDI_FG_left.png", "LDI_FG_depth.png");
	}

	@Override
	public final void draw(final SceneRenderer renderer, GL10 gl) {
		// Clearing the flag after the reload keeps later frames from rebuilding both meshes again.
		if (renderer.sceneDirty) {
			loadLayers(gl);
			renderer.sceneDirty = false;
		}
		// Both meshes must already be loaded here; the foreground is drawn last, after the
		// background.
		background.draw(gl);
		foreground.draw(gl);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl) {
        loadLayers(gl);
	}

	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// orthoMode is false unless changed elsewhere, so perspective is used; an 800x480 surface
		// gives an aspect of about 1.667.
		if (orthoMode) {
			gl.glOrthof(-1, 1, -1, 1, -1000, 1000);
		} else {
			GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100f);
		}

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
