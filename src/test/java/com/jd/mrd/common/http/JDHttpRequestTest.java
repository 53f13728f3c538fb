/*
 * Drives the HTTP request queue against a local HttpServer and checks what reaches the listener:
 * JSON success, a server error code with its message, a retry after a 500, an HTTPS failure, the
 * default host, image caching, downloads saved to storage, and refusal of non-HTTP addresses. The
 * listener puts every success or error into one queue, and each test polls that queue, waiting up
 * to 20 seconds for the request thread's result. A counter shared by every server context records
 * how many requests actually reached the server.
 */
package com.jd.mrd.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jd.mrd.common.util.Configuration;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class JDHttpRequestTest {

	private HttpServer server;
	/**
	 * Counts requests on every path together; the flaky and caching tests assert on this total.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Receives either an HttpResponse or an HttpError from the request thread; tests cast the
	 * polled object to the type they expect.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private String base;

	private final JDHttpRequest.IHttpTaskListener listener = new JDHttpRequest.IHttpTaskListener() {
		public void onStart() {
		}

		public void onSuccess(HttpResponse response) {
			events.add(response);
		}

		public void onProgress(int progress, int recv, int total) {
		}

		public void onError(HttpError error) {
			events.add(error);
		}
	};

	@Before
	public void startServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 40 by 30 PNG in one solid color, served from /img so the decoded size can be checked.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/json", "{\"code\":0,\"data\":\"取件\"}".getBytes(StandardCharsets.UTF_8), 0);
		serve("/fail", "{\"code\":3,\"msg\":\"账号异常\"}".getBytes(StandardCharsets.UTF_8), 0);
		// /flaky answers 500 only while the shared hit count is at most 1, so it fails only when
		// it is the first request a test makes.
		serve("/flaky", "{\"code\":0}".getBytes(StandardCharsets.UTF_8), 1);
		serve("/img", png.toByteArray(), 0);
		serve("/file", new byte[10000], 0);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers body, after failing the first `failures` requests with 500. */
	private void serve(String path, byte[] body, int failures) {
		server.createContext(path, exchange -> {
			int hit = hits.incrementAndGet();
			exchange.sendResponseHeaders(hit <= failures ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Object request(String path, HttpRequestSetting.TYPE type) throws InterruptedException {
		HttpRequestSetting setting = new HttpRequestSetting(base + path, false, listener);
		setting.setType(type);
		// A unique name for each call keeps downloads from separate calls apart.
		setting.setFileName("update" + System.nanoTime() + ".apk");
		JDHttpRequest.addTask(setting);
		// A null result after 20 seconds means the listener was never called, and the assertion
		// below fails the test.
		Object event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	public void jsonReplyWithCodeZeroReachesTheListener() throws Exception {
		HttpResponse response = (HttpResponse) request("/json", HttpRequestSetting.TYPE.DEFAULT);
		assertEquals("取件", response.getJsonObject().getString("data"));
	}

	@Test
	public void serverCodeAndMessageReachTheListenerAsError() throws Exception {
		// A reply whose code is not 0 arrives as an HttpError carrying that code and the reply's
		// msg text.
		HttpError error = (HttpError) request("/fail", HttpRequestSetting.TYPE.DEFAULT);
		assertEquals(3, error.getErrorCode());
		assertEquals("账号异常", error.getMessage());
	}

	@Test
	public void serverErrorIsRetried() throws Exception {
		HttpResponse response = (HttpResponse) request("/flaky", HttpRequestSetting.TYPE.DEFAULT);
		assertEquals(0, response.getJsonObject().getInt("code"));
		// Two hits: the 500 and the single retry that succeeded.
		assertEquals(2, hits.get());
	}

	@Test
	public void httpsServerErrorReachesTheListenerAsError() throws Exception {
		File keys = new File(Files.createTempDirectory("tls").toFile(), "keys.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-keystore", keys.getPath(), "-storepass", "station").start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, "station".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "station".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store acts as trust store, so the client trusts the server's certificate.
		trustManagers.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		https.start();
		SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Swaps the process-wide default socket factory so HttpsURLConnection trusts the test
		// certificate; the finally block restores the previous factory so other tests are
		// unaffected.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			HttpRequestSetting setting = new HttpRequestSetting("https://127.0.0.1:" + https.getAddress().getPort() + "/json", false, listener);
			setting.setAgreement(HttpRequestSetting.AGREEMENT.HTTPS);
			JDHttpRequest.addTask(setting);
			HttpError error = (HttpError) events.poll(20, TimeUnit.SECONDS);
			// The server answers 500 to every HTTPS request, so the listener receives an HttpError
			// with the request-failure code.
			assertEquals(HttpError.CODE_REQUEST_FAIL, error.getErrorCode());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(platform);
			https.stop(0);
		}
	}

	@Test
	public void defaultHostIsAddedOnce() {
		HttpRequestSetting relative = new HttpRequestSetting("/json", false, listener);
		relative.setUseDefaultHost(true);
		// Both constructors must give the host once before the relative path, not twice.
		assertEquals(Configuration.HOST + "/json", relative.getUrlAddress());
		HttpRequestSetting hosted = new HttpRequestSetting("/json", listener);
		hosted.setUseDefaultHost(true);
		assertEquals(Configuration.HOST + "/json", hosted.getUrlAddress());
	}

	@Test
	public void imageIsLoadedOnceThenServedFromTheCache() throws Exception {
		Bitmap first = ((HttpResponse) request("/img", HttpRequestSetting.TYPE.IMAGE)).getBitmap();
		Bitmap second = ((HttpResponse) request("/img", HttpRequestSetting.TYPE.IMAGE)).getBitmap();
		assertEquals(40, first.getWidth());
		assertEquals(30, second.getHeight());
		// One hit: the second image request was served from the cache without reaching the server.
		assertEquals(1, hits.get());
	}

	@Test
	public void downloadIsSavedUnderJDCoo() throws Exception {
		HttpResponse response = (HttpResponse) request("/file", HttpRequestSetting.TYPE.DOWNLOAD);
		// For downloads the response's JSON string holds the path of the saved file.
		File file = new File(response.getJsonStr());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "JDCoo"), file.getParentFile());
		// All 10000 bytes served by /file must end up in the file.
		assertEquals(10000, file.length());
	}

	@Test
	public void addressThatIsNotHttpIsRefused() throws Exception {
		HttpRequestSetting setting = new HttpRequestSetting("ftp://127.0.0.1/x", false, listener);
		JDHttpRequest.addTask(setting);
		HttpError error = (HttpError) events.poll(20, TimeUnit.SECONDS);
		// An ftp address is refused with an error whose message contains not valid.
		assertTrue(error.getMessage().contains("not valid"));
	}
}
