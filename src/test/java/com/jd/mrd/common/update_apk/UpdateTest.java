/*
 * Runs the update check and the download dialog against a local HTTP server that answers /app.apk
 * with 5000 zero bytes. Each test either feeds a reply built by reply into the shared listener, or
 * shows a DialogDownload directly. It then drives the dialog and checks the recorded callbacks in
 * calls or the install intent that was started. setUp has to run first: the listener's setActivity
 * copies the activity field, and reply embeds apkUrl, and both are set there.
 */
package com.jd.mrd.common.update_apk;

import static com.jd.mrd.jdconvenience.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jd.mrd.common.view.DialogDownload;
import com.jd.mrd.jdconvenience.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private HttpServer server;
	private String apkUrl;
	private Activity activity;
	/**
	 * Holds the listener callbacks in the order they fired, as the short strings each override
	 * adds. Tests compare it with an exact list, so both order and duplicates count.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * appName and activity are fields this anonymous subclass inherits. setActivity hands over
	 * whatever the test's activity field holds at the moment it runs.
	 */
	private final UpdateSuccessListener listener = new UpdateSuccessListener() {
		protected void setAppName() {
			appName = "便民站";
		}

		protected void setActivity() {
			activity = UpdateTest.this.activity;
		}

		public void startNextActivity() {
			calls.add("next");
		}

		public void noNeedUpdate() {
			calls.add("noNeed");
		}

		public void checkFail() {
			calls.add("fail");
		}

		public void exitApp() {
			calls.add("exit");
		}
	};

	@Before
	public void setUp() throws Exception {
		// Makes Environment report external storage as mounted to the code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, which is read back into apkUrl. A backlog of 0
		// means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			// Declares a body of exactly 5000 bytes, the size
			// optionalUpdateAsksThenDownloadsAndInstalls later expects for the saved file.
			exchange.sendResponseHeaders(200, 5000);
			exchange.getResponseBody().write(new byte[5000]);
			exchange.close();
		});
		server.start();
		apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Builds a successful check reply (code 0) for the given updateStatus. Its data also carries
	 * version 2.0.0, a description and the local download URL.
	 */
	private JSONObject reply(int updateStatus) throws Exception {
		return new JSONObject().put("code", 0).put("data", new JSONObject().put("updateStatus", updateStatus)
				.put("versionName", "2.0.0").put("versionDesc", "修复取件问题").put("downloadClientUrl", apkUrl));
	}

	/** Runs the main looper until an activity was started, at most 10 s. */
	private Intent awaitStartedActivity() {
		// Polls through waitFor, so a download that finishes off the main thread is still seen
		// within the time limit.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void optionalUpdateAsksThenDownloadsAndInstalls() throws Exception {
		// The dialog only exists once the main looper has run its posted work, so the test idles
		// before fetching it.
		listener.onResponse(reply(UpdateEnum.CAN_UPDATE_STATE.getState()));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The prompt must combine the appName set by the listener with the versionName from the
		// reply.
		assertTrue(((TextView) dialog.findViewById(R.id.txt_info)).getText().toString().contains("发现便民站新版本 2.0.0"));
		dialog.findViewById(R.id.btn_confirm).performClick();
		// Confirming starts the download. The install intent only appears after the whole file has
		// been fetched.
		Intent install = awaitStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points at must hold all 5000 bytes the server sent.
		assertEquals(5000, new File(install.getData().getPath()).length());
	}

	@Test
	public void mustUpdateRefusedExitsTheApp() throws Exception {
		listener.onResponse(reply(UpdateEnum.MUST_UPDATE_STATE.getState()));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// For a forced update the cancel button is relabelled to exit.
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Refusing a forced update must produce the exit callback and nothing else, with no next
		// or fail.
		assertEquals(List.of("exit"), calls);
	}

	@Test
	public void noUpdateOrFailedCheckGoesOn() throws Exception {
		listener.onResponse(reply(UpdateEnum.CAN_NOT_UPDATE_STATE.getState()));
		// This test never idles the looper, so all four callbacks must be recorded inside
		// onResponse. The not-needed status gives noNeed then next; a non-zero code gives fail
		// then next.
		listener.onResponse(new JSONObject().put("code", 1));
		assertEquals(List.of("noNeed", "next", "fail", "next"), calls);
	}

	@Test
	public void downloadDialogShowsProgressAndInstalls() throws Exception {
		// The nanoTime suffix makes the last argument differ on every run.
		new DialogDownload(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, apkUrl, "-" + System.nanoTime()).show();
		Intent install = awaitStartedActivity();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".apk"));
		// After handing the file to the installer, the download dialog also finishes its activity.
		assertTrue(activity.isFinishing());
	}
}
