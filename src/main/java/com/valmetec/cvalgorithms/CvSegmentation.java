package com.valmetec.cvalgorithms;

public class CvSegmentation {
    static {
        System.loadLibrary("native_algorithms");
    }
    
    public static native int JNIdoSegmentation(String prefix, String path, String in, String seedd2, String seedd3, String out,
			  String seedc2, String seedc3, int image_size, int doTypicalResize);
	public static int doSegmentation(String prefix, String path, String in, String seedd2, String seedd3, String out,
			  String seedc2, String seedc3, int image_size, int doTypicalResize) {
		return JNIdoSegmentation(prefix, path, in, seedd2, seedd3, out,
								 seedc2, seedc3, image_size, doTypicalResize);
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
