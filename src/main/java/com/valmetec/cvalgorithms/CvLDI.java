/*
 * Loads the native_algorithms library when the class loads and forwards a prefix string to its
 * native routine.
 */
package com.valmetec.cvalgorithms;

public class CvLDI {
    static {
        System.loadLibrary("native_algorithms");
    }

    public static native int JNIdoLDI(String prefix);
    public static int doLDI(String prefix) {
        return JNIdoLDI(prefix);
    }
}
