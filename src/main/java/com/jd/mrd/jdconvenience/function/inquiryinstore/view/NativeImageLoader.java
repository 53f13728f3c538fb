package com.jd.mrd.jdconvenience.function.inquiryinstore.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.jd.mrd.jdconvenience.b.ImageCompressor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures of the phone's storage as thumbnails: a cached one is returned at once, any
 * other is decoded, scaled down to the asked size, off the main thread and handed to the
 * callback on the main thread.
 */
public class NativeImageLoader {

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final NativeImageLoader instance = new NativeImageLoader();

	/**
	 * Sized in KB: a quarter of the heap limit. A 256 MB heap gives 65536 KB.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// KB, the same unit as the cache size.
			return bitmap.getByteCount() / 1024;
		}
	};

	/**
	 * At most two pictures decode at once.
	 */
	private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	/**
	 * The cached thumbnail of path, or null while it is loaded for the callback.
	 */
	public Bitmap loadBitmap(final String path, final Point point, final NativeImageCallBack callBack) {
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// A path asked for again before its first decode ends is decoded twice.
				final Bitmap thumbnail = ImageCompressor.decodeSampled(path, point.x, point.y);
				// A failed decode isn't cached, and the callback gets null.
				if (thumbnail != null) {
					memoryCache.put(path, thumbnail);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(thumbnail, path);
					}
				});
			}
		});
		// The callback gets the bitmap later, on the main thread.
		return null;
	}
}
