/*
 * Placeholder drawable that an ImageView shows while a BitmapWorkerTask loads its real image; the
 * view's pending task is found again through getTask.
 */
package com.valmetec.threedeecamera.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable
{
	final ImageLoader owner;

    /**
     * Held weakly, so getTask returns null once the task is collected.
     */
    private final WeakReference<BitmapWorkerTask> taskRef;

    public AsyncDrawable(ImageLoader loader, Bitmap bitmap, BitmapWorkerTask task)
    {
    	super(bitmap);
    	owner = loader;
    	
        this.taskRef = new WeakReference<BitmapWorkerTask>(task);
    }
    
    public final BitmapWorkerTask getTask() 
    {
        return this.taskRef.get();
    }
}
