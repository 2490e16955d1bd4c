package com.valmetec.threedeecamera.player;

/**
 * How the grey levels of a depth map are turned into distances.
 */
enum DepthMap {
    LINEAR, VISION
}
