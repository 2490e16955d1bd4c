/*
 * Base for anything the renderer draws. It holds an optional texture, and subclasses call
 * bindTexture from draw.
 */
package com.valmetec.threedeecamera.renderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something the renderer draws with a texture.
 */
public abstract class Drawable2 {
    public Texture texture;

    public abstract void draw(GL10 gl);

    public void bindTexture(GL10 gl) {
        // With no texture, whatever texture was bound before stays bound.
        if (texture != null)
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
    }
}
