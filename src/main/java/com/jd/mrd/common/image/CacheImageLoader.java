/*
 * Supplies a single process-wide Volley ImageLoader backed by one static BitmapLruCache. The cache
 * is sized to an eighth of the maximum heap in kilobytes; for example, a 262144 KB heap gives a
 * 32768 KB cache. The second-level flag lives in the shared cache, so every getInstance call
 * resets it for all users.
 */
package com.jd.mrd.common.image;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class CacheImageLoader extends ImageLoader {
	private static BitmapLruCache mMemoryCache;

	private static CacheImageLoader imagLoader;

	private CacheImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	/**
	 * The application argument is not used; the first call fixes the cache size.
	 */
	public static BitmapLruCache getImageCache(Application application) {
		if (mMemoryCache == null) {
			// Get max available VM memory, exceeding this amount will throw an
			// OutOfMemory exception. Stored in kilobytes as LruCache takes an
			// int in its constructor.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

			final int cacheSize = maxMemory / 8;
			mMemoryCache = new BitmapLruCache(cacheSize);
		}
		return mMemoryCache;
	}

	public static CacheImageLoader getInstance(Application application) {
		return getInstance(application, false);
	}

	public static CacheImageLoader getInstance(Application application, boolean useSecondLevel) {
		if (imagLoader == null) {
			// The request queue is created only on the first call; later calls reuse it whatever
			// application they pass.
			imagLoader = new CacheImageLoader(Volley.newRequestQueue(application), getImageCache(application));
		}
		// Runs on every call, so the most recent caller's choice applies to every holder of the
		// instance.
		imagLoader.setUseSecondCache(useSecondLevel);
		return imagLoader;
	}

	public void setUseSecondCache(boolean useSecondLevel) {
		if (mMemoryCache != null) {
			mMemoryCache.setUseSecondCache(useSecondLevel);
		}
	}
}
