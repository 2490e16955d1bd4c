/*
 * The two texture filters the renderer offers, each holding its GL constant.
 */
package com.valmetec.threedeecamera.renderer;

import javax.microedition.khronos.opengles.GL10;

public enum TextureFilter {
    Nearest(GL10.GL_NEAREST), Linear(GL10.GL_LINEAR);

    final int glValue;

    TextureFilter(int glValue) {
        this.glValue = glValue;
    }
}
