/*
 * Loads images as Drawables through three levels: an in-memory map of soft references, a file on
 * external storage named from the URL, and finally the network. loadDrawable answers at once when
 * the map still holds a live drawable; otherwise it returns null and hands the work to a pool of
 * five threads. Each worker reads the disk file or downloads the bytes, stores the drawable in the
 * map, and posts the callback through a Handler. The map is shared by callers and workers, so
 * every access to it locks on the map. Downloaded bytes are written to the cache file, so a later
 * miss is served from disk.
 */
package com.jd.mrd.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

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

public class AsyncImageLoader {
	Context context;
	/**
	 * Caps the map at 16 entries: when the size has reached 16, the first key in insertion order
	 * is removed before the new put.
	 */
	private final int max_cache = 16;
	/**
	 * Keyed by the full URL including any ticket. Soft references let the garbage collector
	 * reclaim drawables under memory pressure; a cleared reference is treated as a miss and
	 * triggers a reload.
	 */
	public LinkedHashMap<String, SoftReference<Drawable>> imageCache;
	private ExecutorService executorService;
	final Handler handler;

	public AsyncImageLoader(Context context) {
		imageCache = new LinkedHashMap<String, SoftReference<Drawable>>();
		executorService = Executors.newFixedThreadPool(5);
		// A Handler made with no arguments binds to the Looper of the constructing thread, so
		// every callback runs on that thread; that thread must therefore have a Looper.
		handler = new Handler();
		this.context = context;
	}

	final String cutTicket(String url) {
		int tiket = url.indexOf("&ticket");
		if (tiket >= 0) {
			url = url.substring(0, tiket);
		}
		return url;
	}

	/**
	 * Returns null after logging when the URL is malformed or the connection fails, instead of
	 * throwing.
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
	 * With insertion order in a LinkedHashMap, the first key is the oldest entry. An empty map
	 * leaves oldestKey as "" and nothing is removed.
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
	 * Shuts the worker pool down and empties the map.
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
	 * Returns the cached drawable synchronously on a hit; otherwise it returns null and the result
	 * arrives later through callback.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		// A null or empty URL returns null without scheduling any work, so the callback never
		// fires.
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		} else {
			synchronized (imageCache) {
				// A key whose soft reference has been cleared falls through to the background
				// load, which overwrites the entry.
				if (imageCache.containsKey(imageUrl)) {
					JDLog.v("lybImage", "imageUrl =" + imageUrl);
					SoftReference<Drawable> softReference = imageCache.get(imageUrl);
					if (softReference != null && softReference.get() != null) {
						return softReference.get();
					}
				}
			}
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					try {
						// The cache file lives under /JDCoo/cache/ on external storage, named by
						// CommonUtils.urlToMd5 of the ticket-free URL; the map, by contrast, keys
						// on the full URL.
						String path = Environment.getExternalStorageDirectory().getPath() + "/JDCoo/cache/" + CommonUtils.urlToMd5(cutTicket(imageUrl));
						FileIOUtils.createCacheDir();
						File file = new File(path);
						// A zero-length file counts as absent, so an empty file left by an earlier
						// write sends the load to the network.
						if ((file.exists() && (file.length() > 0))) {
							JDLog.v("lybImage", "get dir =" + file.getName() + "imageUrl =" + imageUrl);
							FileInputStream in = new FileInputStream(file);
							final Drawable drawable = Drawable.createFromStream(in, "image.png");
							in.close();
							// Deleting a file that could not be decoded makes the next miss
							// download it again.
							if (drawable == null) {
								file.delete();
							}
							synchronized (imageCache) {
								if (imageCache.size() >= max_cache) {
									removeFirstObj(imageCache);
								}
								imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
							}
							// In this branch the callback is posted even when the drawable is
							// null.
							handler.post(new Runnable() {

								@Override
								public void run() {
									callback.imageLoaded(drawable);
								}
							});

						} else {
							InputStream is = getNetInputStream(imageUrl);

							byte[] byteData = readStream(is);
							JDLog.v("lybImage", "imageUrl =" + imageUrl + "len =" + byteData.length);
							Bitmap bitmap = ImageHelper.bytes2Bitmap(byteData);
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
									// In the network branch a null drawable is not passed to the
									// callback.
									if (drawable != null) {
										callback.imageLoaded(drawable);
									}
								}
							});

							// Removes the empty leftover file before the downloaded bytes are
							// written to that path.
							if ((file.exists()) && (file.length() == 0)) {
								file.delete();
							}
							// The raw downloaded bytes are stored, not the decoded image, so the
							// disk branch later decodes them again.
							FileIOUtils.writeToFile(path, byteData);
							JDLog.v("lybImage", "save dir =" + path + "data len =" + byteData.length);
						}
					} catch (Exception e) {
						// Because the task is started with submit, this exception is held in the
						// returned Future, which is not kept; the task simply ends without a
						// callback.
						throw new RuntimeException(e);
					}
				}

			});
		}

		return null;
	}

	/**
	 * Loads synchronously on the calling thread, with no caching; any failure is rethrown as a
	 * RuntimeException.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1 and returns all bytes joined; if reading
	 * throws, the result is null. The input stream is closed in the finally block, so callers must
	 * not reuse it.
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
			baos.flush();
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
	 * Called on the Handler's thread once a background load finishes.
	 */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}
}
