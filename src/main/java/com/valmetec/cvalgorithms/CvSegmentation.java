/*
 * Exposes three routines from the native_algorithms library as static Java methods, each public
 * wrapper passing its file paths and integers unchanged to its native counterpart and returning
 * that int result.
 */
package com.valmetec.cvalgorithms;

public class CvSegmentation {
    static {
        // Runs once when the class is first initialized, before any wrapper can reach a native
        // method; if loading fails, UnsatisfiedLinkError is thrown here and no method works.
        System.loadLibrary("native_algorithms");
    }
    
    public static native int JNIdoSegmentation(String leftPath, String depthPath, String maskPath, String segmentationPath, String zoneMaskPath1, String zoneMaskPath2,
			  String zoneDepthPath1, String zoneDepthPath2, int width, int height);
	/**
	 * Adds no checks, so null paths reach native code as they are.
	 */
	public static int doSegmentation(String leftPath, String depthPath, String maskPath, String segmentationPath, String zoneMaskPath1, String zoneMaskPath2,
			  String zoneDepthPath1, String zoneDepthPath2, int width, int height) {
		return JNIdoSegmentation(leftPath, depthPath, maskPath, segmentationPath, zoneMaskPath1, zoneMaskPath2,
								 zoneDepthPath1, zoneDepthPath2, width, height);
	}
	
	
      public static native int JNImodifyColorImage(String colorImage, String colorImageOut, int REDcolor, int GREENcolor);
      public static int modifyColorImage(String colorImage, String colorImageOut, int REDcolor, int GREENcolor) {
  		return JNImodifyColorImage(colorImage, colorImageOut, REDcolor, GREENcolor);
  	}
      
    public static native int JNImodifyDepthImage(String depthImage, String depthImageOut, int BLUEcolor);
    public static int modifyDepthImage(String depthImage, String depthImageOut, int BLUEcolor) {
		return JNImodifyDepthImage(depthImage, depthImageOut, BLUEcolor);
	}
}
