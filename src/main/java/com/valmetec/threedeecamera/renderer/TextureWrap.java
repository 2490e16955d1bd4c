/*
 * The two wrap modes the renderer offers, each holding its GL constant.
 */
package com.valmetec.threedeecamera.renderer;

import javax.microedition.khronos.opengles.GL10;

public enum TextureWrap {
    ClampToEdge(GL10.GL_CLAMP_TO_EDGE), Repeat(GL10.GL_REPEAT);

    final int glValue;

    TextureWrap(int glValue) {
        this.glValue = glValue;
    }
}
