/*
 * Triangle mesh for a rectangular grid of vertices. Its index list is built once in the
 * constructor, callers fill positions and texture coordinates with setVertex, and draw sends both
 * arrays to GL with the bound texture. The arrays are direct buffers in native byte order, as GL's
 * client arrays need.
 */
package com.valmetec.threedeecamera.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured grid of width x height vertices, drawn as two triangles per cell.
 */
public final class GridMesh extends Drawable2 {
    private final int width;
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final ShortBuffer indices;
    private final int indexCount;

    public GridMesh(int width, int height) {
        this.width = width;
        // The buffers hold three floats per position and two per texture coordinate, at four bytes
        // each.
        vertices = ByteBuffer.allocateDirect(width * height * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(width * height * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Each cell between four neighbouring vertices gives two triangles of three indices. For
        // example, a grid 3 wide and 2 high has 2 cells and 12 indices.
        indexCount = (width - 1) * (height - 1) * 6;
        indices = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int y = 0; y < height - 1; ++y) {
            for (int x = 0; x < width - 1; ++x) {
                // Vertices are stored row by row. In a grid 3 wide, cell (0,0) gives the triangles
                // (0,3,1) and (1,3,4).
                short topLeft = (short) (y * width + x);
                short bottomLeft = (short) (topLeft + width);
                // Indices are cut to 16 bits, but draw reads them as unsigned shorts, so grids of
                // up to 65535 vertices keep valid indices.
                indices.put(topLeft).put(bottomLeft).put((short) (topLeft + 1));
                indices.put((short) (topLeft + 1)).put(bottomLeft).put((short) (bottomLeft + 1));
            }
        }
        indices.rewind();
    }

    public void setVertex(int x, int y, float px, float py, float pz, float u, float v) {
        int index = y * width + x;
        // Absolute puts leave each buffer's position at 0, which glVertexPointer and
        // glTexCoordPointer need in order to read from the start.
        vertices.put(index * 3, px).put(index * 3 + 1, py).put(index * 3 + 2, pz);
        texCoords.put(index * 2, u).put(index * 2 + 1, v);
    }

    @Override
    public void draw(GL10 gl) {
        bindTexture(gl);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        // Client arrays are switched off again afterwards so other drawables do not read these
        // buffers.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
