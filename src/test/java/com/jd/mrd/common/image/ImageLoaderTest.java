/*
 * Checks the image loaders against a local server that serves a 400 by 300 PNG: the Volley-based
 * cache loader, the async loader's memory and file caches, recovery from a corrupt cached file,
 * thread shutdown on free, scaled loading, and the two-level bitmap LRU cache. Every test uses a
 * fresh URL, and the server's hit counter shows whether an image came from the network or from a
 * cache. Results arrive on callbacks, so they are captured in AtomicReference holders and awaited
 * through waitFor.
 */
package com.jd.mrd.common.image;

import static com.jd.mrd.jdconvenience.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jd.mrd.common.util.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private HttpServer server;
	private final AtomicInteger hits = new AtomicInteger();
	private String url;
	private Application app;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// System.nanoTime makes the URL, and so its cache file name, differ in every test, so
		// files from earlier tests are not reused.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notice" + System.nanoTime() + ".png";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Blocks until a callback has stored a value, then returns it.
	 */
	private static <T> T await(AtomicReference<T> ref) {
		waitFor(() -> ref.get() != null);
		return ref.get();
	}

	/** Whether this process still holds the file open. */
	private static boolean isOpen(File file) {
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath())) {
					return true;
				}
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}

	private File cachedFile() {
		// The cache file's name is the MD5 of the bare url; the tests below expect loads with
		// different ticket parameters to use this same file.
		return new File(Environment.getExternalStorageDirectory(), "JDCoo/cache/" + CommonUtils.urlToMd5(url));
	}

	@Test
	public void cacheImageLoaderLoadsOnceThenAnswersFromMemory() throws Exception {
		final AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					loaded.set(response.getBitmap());
				}
			}

			public void onErrorResponse(VolleyError error) {
			}
		};
		// The 600 by 800 limits exceed the 400 by 300 image, so it keeps its width of 400.
		CacheImageLoader.getInstance(app).get(url, listener, 600, 800);
		assertEquals(400, await(loaded).getWidth());
		ImageLoader.ImageContainer again = CacheImageLoader.getInstance(app).get(url, listener, 600, 800);
		// The second get answers from memory with the same Bitmap instance, and the server sees no
		// second request.
		assertSame(loaded.get(), again.getBitmap());
		assertEquals(1, hits.get());
	}

	@Test
	public void asyncImageLoaderKeepsTheImageInMemoryAndOnFile() throws Exception {
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable drawable) {
				loaded.set(drawable);
			}
		};
		AsyncImageLoader loader = new AsyncImageLoader(app);
		// The first call has nothing cached and returns null; the drawable arrives later on the
		// callback.
		assertNull(loader.loadDrawable(url + "&ticket=abc", callback));
		assertNotNull(await(loaded));
		// After the callback, the same loader returns the same drawable straight from its memory
		// cache.
		assertSame(loaded.get(), loader.loadDrawable(url + "&ticket=abc", callback));
		waitFor(() -> cachedFile().length() > 0); // written after the callback is posted

		loaded.set(null);
		// A new loader has an empty memory cache, so this load must come from the file under a
		// different ticket; hits stays 1.
		new AsyncImageLoader(app).loadDrawable(url + "&ticket=xyz", callback);
		assertEquals(400, ((BitmapDrawable) await(loaded)).getBitmap().getWidth());
		assertEquals(1, hits.get());
		// After reading, the cached file must not still be held open.
		assertFalse(isOpen(cachedFile()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void corruptCachedFileIsFetchedAgain() throws Exception {
		cachedFile().getParentFile().mkdirs();
		Files.write(cachedFile().toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		final AtomicInteger calls = new AtomicInteger();
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		AsyncImageLoader.ImageCallback callback = drawable -> {
			calls.incrementAndGet();
			loaded.set(drawable);
		};
		AsyncImageLoader loader = new AsyncImageLoader(app);
		loader.loadDrawable(url, callback);
		waitFor(() -> calls.get() == 1);
		// The first load reports null from the unreadable file.
		assertNull(loaded.get());
		loader.loadDrawable(url, callback);
		assertEquals(400, ((BitmapDrawable) await(loaded)).getBitmap().getWidth());
		// The second load fetches from the server once and decodes the real image.
		assertEquals(1, hits.get());
	}

	@Test
	public void freedLoaderEndsItsThreads() throws Exception {
		final AtomicReference<Thread> worker = new AtomicReference<Thread>();
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		AsyncImageLoader loader = new AsyncImageLoader(app) {
			// Records the thread that reads the stream, so the test can see it end after free.
			public byte[] readStream(InputStream inputStream) {
				worker.set(Thread.currentThread());
				return super.readStream(inputStream);
			}
		};
		loader.loadDrawable(url, drawable -> loaded.set(drawable));
		await(loaded);
		loader.free();
		waitFor(() -> !worker.get().isAlive());
	}

	@Test
	public void asyncResizeImageLoaderScalesTheImageDown() throws Exception {
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		new AsyncResizeImageLoader(app, 100, 75).loadDrawable(url, new AsyncResizeImageLoader.ImageCallback() {
			public void imageLoaded(Drawable drawable) {
				loaded.set(drawable);
			}
		});
		// The scaled loader shrinks the 400-wide image to the 100 width asked for.
		assertEquals(100, ((BitmapDrawable) await(loaded)).getBitmap().getWidth());

		waitFor(() -> cachedFile().length() > 0);
		loaded.set(null);
		new AsyncResizeImageLoader(app, 100, 75).loadDrawable(url, drawable -> loaded.set(drawable));
		// A second scaled loader reading the cached file gets the full 400 width, showing the file
		// keeps the unscaled image.
		assertEquals(400, ((BitmapDrawable) await(loaded)).getBitmap().getWidth());
		assertFalse(isOpen(cachedFile()));
	}

	@Test
	public void evictedBitmapIsKeptOnlyByTheSecondLevel() {
		// With each bitmap counted as 39 KB against a capacity of 100, two fit and the third
		// pushes out a.
		BitmapLruCache cache = new BitmapLruCache(100);
		Bitmap first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); // 39 KB
		cache.putBitmap("a", first);
		cache.putBitmap("b", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		cache.putBitmap("c", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertNull(cache.getBitmap("a"));
		// With the second level on, b is pushed out of the first level when d is added but is
		// still found through the second level.
		cache.setUseSecondCache(true);
		cache.putBitmap("d", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertNotNull(cache.getBitmap("b"));
	}
}
