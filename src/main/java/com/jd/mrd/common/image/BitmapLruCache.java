/*
 * Serves as Volley's image cache through a size-bounded LRU of bitmaps whose sizes are counted in
 * kilobytes. When the second level is enabled, bitmaps leaving the LRU are kept as soft references
 * in an access-ordered map of at most 30 entries, and getBitmap falls back to that map on an LRU
 * miss.
 */
package com.jd.mrd.common.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private static final int MAX_CAPACITY = 30;
	private boolean mUseSecond = false;
	/**
	 * The third constructor argument true orders entries by access, so removeEldestEntry drops the
	 * least recently read entry once the map passes 30.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new LinkedHashMap<String, SoftReference<Bitmap>>(15, 0.75f, true) {

		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(java.util.Map.Entry<String, SoftReference<Bitmap>> eldest) {
			return size() > MAX_CAPACITY;
		}
	};

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * A reference the collector has already cleared is removed, and null is returned.
	 */
	private Bitmap getFromSecondLevelCache(String key) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference = mSecondLevelCache.get(key);
		if (reference != null) {
			bitmap = reference.get();
			if(bitmap == null){
				mSecondLevelCache.remove(key);
			}
		}
		return bitmap;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		if (mUseSecond) {
			mSecondLevelCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	}

	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		if (mUseSecond) {
			bitmap = get(key);
			if (bitmap == null) {
				bitmap = getFromSecondLevelCache(key);
			}
		} else {
			bitmap = get(key);
		}
		return bitmap;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public int getBitmapSize(Bitmap bitmap) {
		// Pre HC-MR1
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
		// HC-MR1+
		return bitmap.getByteCount() / 1024;
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

	public void setUseSecondCache(boolean useSecondCache) {
		mUseSecond = useSecondCache;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return getBitmapSize(value);
	}

}
