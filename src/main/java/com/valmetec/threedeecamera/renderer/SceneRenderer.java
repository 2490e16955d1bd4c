package com.valmetec.threedeecamera.renderer;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.valmetec.threedeecamera.player.PlayerRenderListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up OpenGL and the camera, then lets the player draw its scene.
 * The camera looks along +z from the near side, with y down, so that the picture
 * is upright and not mirrored and lighter depth (lower z) comes nearer.
 */
public final class SceneRenderer implements GLSurfaceView.Renderer {
    private static final float CAMERA_DISTANCE = 3f;

    public boolean sceneDirty = false;
    final PlayerRenderListener listener;
    private volatile float turnX, turnY;

    public SceneRenderer(PlayerRenderListener listener) {
        this.listener = listener;
    }

    final void turn(float degreesX, float degreesY) {
        turnX += degreesX;
        turnY += degreesY;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // transparent parts of the LDI foreground neither show nor hide the background
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0f);
        listener.onSurfaceCreated(gl);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        listener.onSurfaceChanged(gl, width, height);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0f, 0f, -CAMERA_DISTANCE, 0f, 0f, 0f, 0f, -1f, 0f);
        gl.glRotatef(turnY, 1f, 0f, 0f);
        gl.glRotatef(turnX, 0f, 1f, 0f);
        listener.draw(this, gl);
    }
}
