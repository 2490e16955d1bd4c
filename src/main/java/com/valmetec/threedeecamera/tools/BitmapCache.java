/*
 * Maps file names to bitmaps held by soft references, which the garbage collector may clear under
 * memory pressure; getBitmap then returns null, as it does for unknown names.
 */
package com.valmetec.threedeecamera.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {

	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public final Bitmap getBitmap(String filename) {
		SoftReference<Bitmap> softRef = null;
		if (!cache.containsKey(filename))
			return null;

		softRef = cache.get(filename);

		return softRef.get();
	}

	public final void putBitmap(String filename, Bitmap bitmap) {
		cache.put(filename, new SoftReference<Bitmap>(bitmap));
	}
}
