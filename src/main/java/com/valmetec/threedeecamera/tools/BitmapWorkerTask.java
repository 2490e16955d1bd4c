package com.valmetec.threedeecamera.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a thumbnail in the background and sets it on its ImageView.
 */
final class BitmapWorkerTask extends AsyncTask
{

	// url of the image being loaded
	private String url;
	
	final ImageLoader owner;

	private final WeakReference<ImageView> imageViewRef;

	public BitmapWorkerTask(ImageLoader loader, ImageView imageView)
	{
		owner = loader;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
	}

	public final String getUrl()
	{
		return url;
	}

	// Decode image in background.
	@Override
	protected final Bitmap doInBackground(Object... params) 
	{
		// url is set only once work starts, so getUrl returns null before then; ImageLoader treats
		// that as a mismatch and cancels.
		url = ((String[])params)[0];
		return ProjectStorage.loadLeftBitmap(url);
	}

	// Once complete, see if ImageView is still around and set bitmap.

	@Override
	protected final void onPostExecute(Object result) 
	{
		Bitmap bitmap = (Bitmap)result;

		if(this.imageViewRef != null) 
		{
			ImageView imageView = this.imageViewRef.get();
			BitmapWorkerTask bitmapWorkerTask = ImageLoader.getAttachedTask(imageView);

			// Only the task still attached to the view may set the bitmap; a reused view holds a
			// newer task, so stale results are dropped.
			if(this == bitmapWorkerTask && bitmap != null) 
			{
				imageView.setImageBitmap(bitmap);
				owner.imageCache.putBitmap(url,bitmap);
			}
		}
	}
}
