package com.jd.mrd.common.util;

import android.graphics.Bitmap;

import com.jd.mrd.common.image.BitmapLruCache;

/**
 * Memory cache of the images that common.http loads, an eighth of the heap, counted in KB: a
 * BitmapLruCache of its own.
 */
public class LruCarcheManager {

	/**
	 * Counted in KB: with a 256 MB heap, 262144 KB / 8 gives a 32768 KB cache.
	 */
	private static final BitmapLruCache cache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

	public static Bitmap get(String key) {
		// A null key finds nothing, and put ignores null keys and bitmaps.
		return key == null ? null : cache.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public static void clear() {
		cache.evictAll();
	}

	/**
	 * Scales the bitmap down, keeping its proportions, so that it fits width x height; a size of
	 * 0 or a smaller bitmap leaves it as it is.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int width, int height) {
		// Also returned unchanged when it already fits, so the result may be the same object.
		if (width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// The smaller ratio keeps both sides inside the box: 1200×900 into 600×600 gives min(0.5,
		// 0.667) = 0.5, so 600×450.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Math.max keeps each side at least 1 px after rounding.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
