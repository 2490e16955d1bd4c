package com.valmetec.threedeecamera.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {

	private HashMap cache = new HashMap();

	public final Bitmap getBitmap(String filename) {
		SoftReference softRef = null;
		if (!cache.containsKey(filename))
			return null;

		softRef = (SoftReference) cache.get(filename);

		return (Bitmap) softRef.get();
	}

	public final void putBitmap(String filename, Bitmap bitmap) {
		cache.put(filename, new SoftReference(bitmap));
	}
}
