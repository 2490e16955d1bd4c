/*
 * Static settings shared across the app: flags for resetting the EULA, low-resolution-only mode
 * and Pro features, the image file names that make up a project and its segmentation, and a
 * 1024x600 default resolution.
 */
package com.valmetec.threedeecamera.tools;

/**
 * A set of global parameters.
 */
public final class Config
{
	// Reset EULA
	public static boolean resetEula = false;
	
	public static boolean lowResolutionOnly = false; 
	
	public static boolean proFeaturesEnabled = false;

	public final static String[] projectFileNames= new String[]{ "left.jpg","right.jpg","depth.png","LDI_FG_left.png","LDI_FG_depth.png","LDI_BG_left.jpg","LDI_BG_depth.png",};	
	public final static String[] segmentationFileNames = new String[]{ "mask.png", "segmentation.png","segmentation1mask.png","segmentation2mask.png",  "segmentation1depth.png", "segmentation2depth.png"};

	// default resolution is 1024*600
		public static int defaultWidth = 1024;
		public static int defaultHeight = 600;
}
