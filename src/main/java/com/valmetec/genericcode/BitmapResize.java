package com.valmetec.genericcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class BitmapResize {
	static DisplayMetrics displayMetrics = null;
	static float displayDensity;
	private static final float MAX_WIDTH = 700; 
    private static final float MAX_HEIGHT = 550;
    
    public static int displayWidth, displayHeight;
    
	public static void init(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
		if (displayMetrics == null) {
			Log.e("BITMAPRESIZE", "null displayMetrics during BitmapResize.init()");
		}
		displayDensity =  displayMetrics.density;
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;
	}
	
	
	/*
	 * Check if the bitmap is small enough. If not, it resizes the bitmap.
	 */
	public static Bitmap normalizeBitmapSize(Bitmap img, int normalized_width, int normalized_height) {
		return normalizeBitmapSize(img, normalized_width, normalized_height, true);
	}

	/*
	 * Check if the bitmap is small enough. If not, it resizes the bitmap.
	 */
	public static Bitmap normalizeBitmapSize(Bitmap img, int normalized_width, int normalized_height, boolean bicubic) {
		return normalizeBitmapSize(img, normalized_width, normalized_height, bicubic, false);
	}
	
	
	/*
	 * Check if the bitmap is small enough. If not, it resizes the bitmap.
	 */
	public static Bitmap normalizeBitmapSize(Bitmap img, int normalized_width, int normalized_height, boolean bicubic, boolean forceResize) {
		Bitmap resized_drawing = img; 
		int resized_image_width;
		int resized_image_height;

		if (img.getWidth() > normalized_width 
				|| img.getHeight() > normalized_height 
				|| forceResize) {
			resized_image_width = BitmapResize.getNormalizedSize(img.getWidth(), img.getHeight(), normalized_width, normalized_height)[0];
			resized_image_height = BitmapResize.getNormalizedSize(img.getWidth(), img.getHeight(), normalized_width, normalized_height)[1];
			
			resized_drawing = Bitmap.createScaledBitmap(img, resized_image_width, resized_image_height,
					bicubic);
		}
		
		return resized_drawing;
	}

	/*
	 * Compute the biggest image width and height that respect the ratio
	 * conservation, such as it is still not bigger than normalized_width, normalized_height
	 * 
	 * @return:	the biggest width and height that respect the ratio
	 * conservation, such as it is still not bigger than normalized_width, normalized_height
	 */
	public static int[] getNormalizedSize(final int width, 
			final int height,
			int normalized_width,
			int normalized_height) {
		int[] normalizedSize = new int[2];
		double factor = Math.min(normalized_width*1.0/(width*1.0), normalized_height*1.0/(height*1.0));
		normalizedSize[0] = (int) Math.floor(width * factor);
		normalizedSize[1] = (int) Math.floor(height * factor);
		
		return normalizedSize;
	}
	
	public static int getBestInSampleSize(int pictureWidth,
										 int pictureHeight,
										 int optimalTargetSpace) {
		int inSampleSize = 1;
		while(pictureWidth/inSampleSize > optimalTargetSpace 
				&& pictureHeight/inSampleSize > optimalTargetSpace) {
			// we keep increasing the inSampleSize until width or height
			// is <= optimalTargetSpace
			inSampleSize++;
		}
		if (inSampleSize > 1) {
			// then we step back to the last inSampleSize that kept both above optimalTargetSpace
			inSampleSize--;
		}
		
		Log.v("BITMAPRESIZE", "Given target picture width="+pictureWidth+", height="+pictureHeight+", decided that best inSampleSize was "+ inSampleSize
						+" and then pictures would have width="+pictureWidth/inSampleSize+" and height="+pictureHeight/inSampleSize);
		
		return inSampleSize;
	}
	

	/** Converts DPs to pixels using the displayMetrics instance created during this.init(context) */
    public static int dpToPixels_using_displayMetrics(int dps){
    	if (displayMetrics == null) {
    		Log.e("BITMAPRESIZE", "null displayMetrics");
    	} else {
    		dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, displayMetrics);
    	}
    	return dps;
    }
    
    
    /** Converts DPs to pixels using the displayDensity created during this.init(context) */
    public static int dpToPixels(int dps) {
    	 // Handle screen density
        float scale = displayDensity;
        int good_dps = Math.round((float) dps * scale);
        
        return good_dps;
    }

    
    /** Returns the optimal size of an image for optimal visualization on this screen */
    public static int getOptimalImageSizeForScreen() {
    	int optimalImageSize = Math.max(displayWidth, displayHeight)*2; //using displayMetrics 
    	Log.v("BITMAPRESIZE", "optimal image Size for this screen is "+optimalImageSize);
    	return optimalImageSize;
	}
    

	
	/**
	 * Resize the bitmap with preserving its ratio, such as it is still smaller than MAX_WIDTH, MAX_HEIGHT
	 * @param bitmap
	 * @return
	 */
    public static Bitmap resize(Bitmap bitmap) {
        float coef = Math.min(MAX_WIDTH / bitmap.getWidth(), MAX_HEIGHT / bitmap.getHeight());
        
        if (coef > 1) {
            // No need to resize
            return bitmap;
        }
        
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * coef), (int) (bitmap.getHeight() * coef), true);
        return bitmap;
    }
}
