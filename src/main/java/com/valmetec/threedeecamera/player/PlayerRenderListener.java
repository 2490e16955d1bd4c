package com.valmetec.threedeecamera.player;

import com.valmetec.threedeecamera.renderer.SceneRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Callbacks implemented by the player activities to set up the projection,
 * load and draw their scene.
 */
public interface PlayerRenderListener {
    public void draw(SceneRenderer renderer, GL10 g);

    public void onSurfaceCreated(GL10 g);

    public void onSurfaceChanged(final GL10 g, final int width,
            final int height);
}
