/*
 * Integer constants naming FixDepth's two display modes, drawing and moving.
 */
package com.valmetec.threedeecamera;

final class FixDepthMode {
    public static final int MODE_DRAW = 1;
    public static final int MODE_MOVE = 2;

    private static final int[] MODES = { MODE_DRAW, MODE_MOVE };
}
