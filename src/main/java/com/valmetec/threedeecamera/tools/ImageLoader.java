/*
 * Fills ImageViews with thumbnails. A cached bitmap is set at once; otherwise the view gets an
 * AsyncDrawable placeholder pointing at a new BitmapWorkerTask, which loads the image in the
 * background and caches it. The placeholder links a view to its pending task, so a recycled view
 * can cancel a load that was meant for another url.
 */
package com.valmetec.threedeecamera.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A class that handles the load of thumbnails.
 *
 */
public final class ImageLoader
{    		
	BitmapCache imageCache = new BitmapCache();

	/**
	 * Returns null for a null view, when the view's drawable is not a placeholder, or when the
	 * placeholder's task has been collected.
	 */
	final static BitmapWorkerTask getAttachedTask(ImageView imageView) 
	{
		   if (imageView != null) 
		   {
		       Drawable drawable = imageView.getDrawable();
		       if (drawable instanceof AsyncDrawable) 
		       {
		           AsyncDrawable downloadedDrawable = (AsyncDrawable)drawable;
		           return downloadedDrawable.getTask();
		       }
		   }
		   return null;
	}

	public final void loadImage(Context context, String url, ImageView imageView, int defaultImageId) 
	{

	    // look in the cache first
	    Bitmap bitmap = imageCache.getBitmap(url);

	    if (bitmap != null) 
	    {
	        imageView.setImageBitmap(bitmap);
	    } 
	    else 
	    {
	        boolean executeTask = false;
	        BitmapWorkerTask task = getAttachedTask(imageView);
	        if (task != null) 
	        {
	            String bitmapUrl = task.getUrl();
	            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) 
	            {
	                task.cancel(true);
	                executeTask = true;
	            } 
	        } 
	        else 
	            executeTask = true;

	        if (executeTask) 
	        {
	            task = new BitmapWorkerTask(this, imageView);
	            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), defaultImageId);
	            imageView.setImageDrawable(new AsyncDrawable(this, defaultBitmap, task));        
	            task.execute(new String[]{url});
	        }
	    }
	}
}
