/*
 * Makes a GL texture from a bitmap: it creates a texture name, binds it and sets filtering and
 * wrapping, then scales the bitmap up to power-of-two sides. It then uploads the pixels as RGBA
 * bytes. The id field is what Drawable2.bindTexture binds later, and the constructor leaves this
 * texture bound.
 */
package com.valmetec.threedeecamera.renderer;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL texture made from a bitmap, scaled to power-of-two sizes as GLES 1.x needs.
 */
public final class Texture {
    final int id;

    public Texture(GL10 gl, TextureFilter minFilter, TextureFilter magFilter, TextureWrap wrapS, TextureWrap wrapT, Bitmap bitmap) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        id = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter.glValue);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter.glValue);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrapS.glValue);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrapT.glValue);

        // For a positive size this gives the smallest power of two at or above it. For example,
        // 300 becomes 599 and then 512, while 256 becomes 511 and stays 256.
        int width = Integer.highestOneBit(bitmap.getWidth() * 2 - 1);
        int height = Integer.highestOneBit(bitmap.getHeight() * 2 - 1);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
        for (int pixel : pixels) {
            // Android pixels are packed ARGB ints, so the bytes are written as red, green, blue,
            // then alpha, the order GL_RGBA with GL_UNSIGNED_BYTE expects.
            rgba.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
        rgba.rewind();
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
    }
}
