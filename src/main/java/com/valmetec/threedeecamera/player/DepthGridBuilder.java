package com.valmetec.threedeecamera.player;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valmetec.threedeecamera.renderer.GridMesh;

import java.nio.ByteBuffer;

/**
 * Samples a depth image into a fixed-size grid and builds a textured
 * GridMesh whose vertex depths come from that grid.
 */
public final class DepthGridBuilder {

    /* Constants */

    /** Scale applied to the looked-up depth values. */
    public static float             depthScale      = 1f;
    public static float             nearDepth       = 0.1f;
    public static float             farDepth        = 0.7f;
    public static float             meshExtent      = 1f;
    private static final DepthMap   mappingMode     = DepthMap.LINEAR;
    public static float             depthLookup[]   = new float[256];
    /**
     * Scaled depths of the first and last lookup entries, computed once when
     * the class is loaded.
     */
    public static float             depthLookupMin  = 0;
    public static float             depthLookupMax  = 0;

    /** Size of the sampling grid. */
    private final int gridWidth, gridHeight;

    /** These are the actual grid data */
    private final ByteBuffer depthBytes;

    static {
        // create the lookup the first time only, we might do more when
        // toMesh() is called
        buildLookup();

        depthLookupMin = depthLookup[0] * depthScale;
        depthLookupMax = depthLookup[255] * depthScale;
    }

    private DepthGridBuilder() {
        // 41 x 31 samples, so the buffer holds 1271 bytes.
        gridWidth = 41;
        gridHeight = 31;

        depthBytes = ByteBuffer.allocate(gridWidth * gridHeight);
    }

    /**
     * Set up the class to hold the depth bytes, this class is used to create
     * a mesh of the depth in the 3d viewing system.
     * 
     * @param depthImage The depth image, or null to leave the grid zeroed.
     */
    public DepthGridBuilder(final Bitmap depthImage) {
        this();
        // With a null image every byte stays 0, so every vertex gets depthLookup[0] (farDepth in
        // LINEAR).
        if (depthImage != null) {
            // can read the actual grid data
            for (int y = 0; y < gridHeight; ++y) {
                for (int x = 0; x < gridWidth; ++x) {
                    // figure out to sample along the texture
                    final int readX = (x * (depthImage.getWidth() - 1) + gridWidth / 2) / (gridWidth - 1);
                    final int readY = (y * (depthImage.getHeight() - 1) + gridHeight / 2) / (gridHeight - 1);
                    final int pixelColor = depthImage.getPixel(readX, readY);
                    // average of the three channels
                    final int v = Math.round((Color.red(pixelColor) + Color.green(pixelColor) + Color.blue(pixelColor)) / 3.0f);
                    depthBytes.put((byte) v);
                }
            }
            depthBytes.rewind();
        }
    }

    /**
     * Use depthLookup to determine the mapping that will translate the color
     * values in the depth map into distance values.
     */
    private static void buildLookup() {
        switch (mappingMode) {
        case VISION:
            for (int i = 0; i < 256; ++i) {
                // Interpolates in inverse depth, with the same end points as LINEAR, so the steps
                // are smaller near the camera.
                depthLookup[i] = (float) i / 255.0f
                        * (1f / nearDepth - 1f / farDepth) + (1f / farDepth);
                depthLookup[i] = 1f / depthLookup[i];
            }
            break;
        case LINEAR:
        default:
            for (int i = 0; i < 256; ++i) {
                // Brightness 0 maps to farDepth (0.7) and 255 maps to nearDepth (0.1), so brighter
                // pixels come out nearer.
                depthLookup[i] = (float) i / 255.0f * (nearDepth - farDepth)
                        + (farDepth);
            }
            break;
        }
    }

    /**
     * Create the mesh the openGL will require to draw this depth texture.
     * 
     * @return A usable GridMesh class to render this texture using openGL.
     */
    public final GridMesh toMesh() {
        // Rebuilt on every call so changes to the public nearDepth or farDepth take effect here;
        // depthLookupMin and depthLookupMax keep their class-load values.
        buildLookup();
        final GridMesh mesh = new GridMesh(gridWidth, gridHeight);
        // for every spot inside the grid
        for (int x = 0; x < gridWidth; ++x) {
            for (int y = 0; y < gridHeight; ++y) {
                // Spans -meshExtent to +meshExtent; with extent 1, x = 0 gives -1 and x = 40 gives
                // +1.
                final float xf = 2.0f * meshExtent * ((float) x
                        / (gridWidth - 1) - 0.5f);
                final float yf = 2.0f * meshExtent * ((float) y
                        / (gridHeight - 1) - 0.5f);
                // grid bounds check
                if (x < 0 || gridWidth < x) {
                    throw new ArrayIndexOutOfBoundsException();
                }
                if (y < 0 || gridHeight < y) {
                    throw new ArrayIndexOutOfBoundsException();
                }
                // normalize depth
                final float defaultDepth = depthLookup[depthBytes.get(y
                        * gridWidth + x) & 0xFF];
                mesh.setVertex(x, y, xf, yf, defaultDepth * depthScale,
                        (float) x / (float) (gridWidth - 1),
                        (float) y / (float) (gridHeight - 1));
            }
        }
        return mesh;
    }
}
