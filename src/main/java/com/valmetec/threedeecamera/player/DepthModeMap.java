/*
 * Maps each DepthMap constant's ordinal to a switch key, LINEAR to 1 and VISION to 2, leaving
 * others 0.
 */
package com.valmetec.threedeecamera.player;

/* SYNTHETIC CLASS */
final class DepthModeMap {

    static final int[] modeMap = new int[DepthMap.values().length];


    static
    {
        // Each entry is guarded separately so one absent constant leaves the others set.
        try
        {
            modeMap[(DepthMap.LINEAR.ordinal())] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError) {}

        try
        {
            modeMap[(DepthMap.VISION.ordinal())] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError1) {}
    }
}
