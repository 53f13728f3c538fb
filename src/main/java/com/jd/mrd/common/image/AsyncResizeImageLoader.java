/*
 * Works like a disk- and memory-backed asynchronous loader that can also shrink downloaded images.
 * loadDrawable returns a live drawable from the soft-reference map, or returns null and lets one
 * of five pool threads load the image. A worker reads the file under /JDCoo/cache/ if it is
 * non-empty; otherwise it downloads the bytes, decodes them through loadResizeDrawable using the
 * target width and height, saves the raw bytes to that file, and fills the map. Results reach the
 * caller through a Handler post to the thread that built the loader. Every map access locks on the
 * map, and the map keeps at most 16 entries.
 */
package com.jd.mrd.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.jd.mrd.common.file.FileIOUtils;
import com.jd.mrd.common.util.CommonUtils;
import com.jd.mrd.common.util.JDLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncResizeImageLoader {
	Context context;
	/**
	 * Target size used to pick a sample factor; when both are 0, images decode at full size.
	 */
	private int h, w;
	/**
	 * When the map already holds 16 entries, the oldest inserted key is removed before each put.
	 */
	private final int max_cache = 16;
	public LinkedHashMap<String, SoftReference<Drawable>> imageCache;
	private ExecutorService executorService;
	/**
	 * Bound to the Looper of the thread that runs the constructor; callbacks are delivered there.
	 */
	final Handler handler;

	/**
	 * Leaves w and h at 0, so every download decodes at full size.
	 */
	public AsyncResizeImageLoader(Context context) {
		imageCache = new LinkedHashMap<String, SoftReference<Drawable>>();
		executorService = Executors.newFixedThreadPool(5);
		handler = new Handler();
		this.context = context;

	}

	public AsyncResizeImageLoader(Context context, int w, int h) {
		imageCache = new LinkedHashMap<String, SoftReference<Drawable>>();
		executorService = Executors.newFixedThreadPool(5);
		handler = new Handler();
		this.context = context;
		this.w = w;
		this.h = h;
	}

	/**
	 * Cuts the URL at the first "&ticket" so the disk file name ignores the ticket, e.g.
	 * "x.jpg?a=1&ticket=z" becomes "x.jpg?a=1".
	 */
	final String cutTicket(String url) {
		int tiket = url.indexOf("&ticket");
		if (tiket >= 0) {
			url = url.substring(0, tiket);
		}
		return url;
	}

	/**
	 * Returns null, after logging, when opening the connection fails.
	 */
	final InputStream getNetInputStream(String imageUrl) {
		InputStream is = null;
		try {
			URLConnection connection = new URL(imageUrl).openConnection();
			connection.connect();
			is = connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			JDLog.v("exp", "down e =" + e.getMessage());
		}
		return is;
	}

	/**
	 * With insertion order, the first key is the oldest entry. An empty map leaves oldestKey as ""
	 * and nothing is removed.
	 */
	final void removeFirstObj(HashMap<String, SoftReference<Drawable>> imageCache) {
		Iterator<String> iter = imageCache.keySet().iterator();
		String oldestKey = "";
		if (iter.hasNext()) {
			oldestKey = iter.next();
		}
		if (!"".equals(oldestKey)) {
			imageCache.remove(oldestKey);
		}
	}

	/**
	 * Stops the thread pool and empties the map.
	 */
	public void free() {
		context = null;
		executorService.shutdown();
		if (imageCache != null) {
			synchronized (imageCache) {
				imageCache.clear();
			}
		}
	}

	/**
	 * Unlike the map check, the background path keys its file on the ticket-free URL. A null
	 * return means the image will arrive through callback.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				JDLog.v("lybImage", "imageUrl =" + imageUrl);
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				// A cleared soft reference counts as a miss and leads to a reload.
				if (softReference != null && softReference.get() != null) {
					return softReference.get();
				}
			}
		}
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					String path = Environment.getExternalStorageDirectory().getPath() + "/JDCoo/cache/" + CommonUtils.urlToMd5(cutTicket(imageUrl));
					FileIOUtils.createCacheDir();
					File file = new File(path);
					// Empty files are skipped and re-downloaded. This disk branch decodes the
					// stored bytes at full size; only network loads pass through
					// loadResizeDrawable.
					if ((file.exists() && (file.length() > 0))) {
						JDLog.v("lybImage", "get dir =" + file.getName() + "imageUrl =" + imageUrl);
						FileInputStream in = new FileInputStream(file);
						final Drawable drawable = Drawable.createFromStream(in, "image.png");
						in.close();
						// An undecodable file is deleted so that the next miss goes to the
						// network.
						if (drawable == null) {
							file.delete();
						}
						synchronized (imageCache) {
							if (imageCache.size() >= max_cache) {
								removeFirstObj(imageCache);
							}
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The callback here receives the drawable even when decoding
								// returned null.
								callback.imageLoaded(drawable);
							}
						});

					} else {
						InputStream is = getNetInputStream(imageUrl);

						byte[] byteData = readStream(is);
						// Decoding honours w and h here, while the bytes saved below stay at the
						// original size.
						Bitmap bitmap = loadResizeDrawable(byteData);
						JDLog.v("lybImage", "imageUrl =" + imageUrl + "len =" + byteData.length);
						final Drawable drawable = ImageHelper.bitmap2Drawable(context, bitmap);
						synchronized (imageCache) {
							if (imageCache.size() >= max_cache) {
								removeFirstObj(imageCache);
							}
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The callback is skipped when the drawable is null.
								if (drawable != null) {
									callback.imageLoaded(drawable);
								}
							}
						});

						if ((file.exists()) && (file.length() == 0)) {
							file.delete();
						}
						// Saves the raw downloaded bytes so that later misses are served from
						// disk.
						FileIOUtils.writeToFile(path, byteData);
						JDLog.v("lybImage", "save dir =" + path);
					}
				} catch (Exception e) {
					// The exception is captured in the discarded Future from submit, so no
					// callback is made.
					throw new RuntimeException(e);
				}
			}

		});

		return null;
	}

	/**
	 * Loads on the calling thread with no caching; failures are rethrown unchecked.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Without a target size it decodes directly. Otherwise a first pass reads only the dimensions,
	 * and inSampleSize is set to the average of the two ratios. For example, 800x400 with w=h=100
	 * gives (8+4)/2 = 6; 300x200 with w=h=400 gives 0, which falls back to 1.
	 */
	public Bitmap loadResizeDrawable(byte[] byteData) {
		Bitmap bitmapOrg = null;
		if ((w == 0) && (h == 0)) {
			bitmapOrg = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(byteData, 0, byteData.length, options);
			int width = options.outWidth;
			int height = options.outHeight;
			// When the bounds pass cannot read the dimensions, inSampleSize keeps its default and
			// the second pass decodes without subsampling.
			if (width != 0 && height != 0) {
				int multiple = (width / w + height / h) / 2;
				options.inSampleSize = (multiple != 0 ? multiple : 1);
			}
			// This flag must be reset, or the second pass would again return only the bounds and
			// no bitmap.
			options.inJustDecodeBounds = false;
			bitmapOrg = BitmapFactory.decodeByteArray(byteData, 0, byteData.length, options);
		}
		return bitmapOrg;
	}

	/**
	 * Reads 4096 bytes at a time until end of stream and returns the joined bytes, or null if
	 * reading throws; the input stream is always closed in finally.
	 */
	public byte[] readStream(InputStream inputStream) {
		byte[] result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			
			result = baos.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Invoked on the Handler's thread when a background load completes.
	 */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}
}
