/*
 * Base for Robolectric screen tests. Before each test it starts a GatewayServer on a free port
 * from the seed file and points every jdc.* system property at it; after the test it stops the
 * server and clears those properties. A subclass may call startServer(seedChange) in mid-test to
 * restart from an edited seed. waitFor is the shared poll loop that nextStarted, nextToast and
 * call build on. The other static helpers idle the main looper after acting, so assertions see the
 * work that acting posted.
 */
package com.jd.mrd.jdconvenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import standin.gateway.GatewayServer;

/**
 * For the tests of the app's screens: the business server stand-in started for each test from its
 * seed, every jdc.* setting pointing at it, and the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {
    private static final String[][] SETTINGS = {{"jdc.gateway.url", "/mvc/jsfHttpGWP"},
            {"jdc.update.url", "/download/updateClient"}, {"jdc.feedback.url", "/feedback/submit"},
            {"jdc.upload.register.url", "/mrd/uploadImage"}, {"jdc.upload.profile.url", "/uploadImage"}};
    /**
     * Null until the first start, replaced on each restart, and stopped after every test.
     */
    protected GatewayServer server;

    @Before
    public void startServer() throws IOException {
        startServer(null);
        // Clears app-wide static state so a registration or user name from an earlier test does
        // not carry over.
        JDConvenienceApp.setRegisterDto(null);
        JDConvenienceApp.setUsername(null);
    }

    /** Starts the stand-in afresh, from the seed as seedChange (if any) changes it. */
    protected void startServer(Consumer<JSONObject> seedChange) throws IOException {
        // The relative path resolves against the working directory of the test run.
        String seed = "stubs/gateway-seed.json";
        if (seedChange != null) {
            // The seed is parsed with fastjson so the callback can edit it in place. The edited
            // copy goes to a temp file that is deleted when the JVM exits, and the original seed
            // file is left unchanged.
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
            seedChange.accept(data);
            File copy = File.createTempFile("seed", ".json");
            copy.deleteOnExit();
            Files.write(copy.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
            seed = copy.getPath();
        }
        // Stops the running server first, so a restart in mid-test leaves only the new one
        // running.
        if (server != null) {
            server.stop();
        }
        // The port changes on every start, so every property is rewritten after each start.
        server = GatewayServer.start(0, seed);
        for (String[] setting : SETTINGS) {
            System.setProperty(setting[0], "http://127.0.0.1:" + server.port() + setting[1]);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        for (String[] setting : SETTINGS) {
            System.clearProperty(setting[0]);
        }
    }

    /** Runs the main looper (and the clock) until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round advances the looper clock by 10 ms and sleeps 10 ms of real time, which also
        // gives background threads time to run. After 1000 failed rounds the assertion fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a silent early exit.
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a screen with its intent; the toasts of its start are dropped. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume; the idle then runs whatever those posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the toasts raised during the start, so nextToast sees only later ones.
        ShadowToast.reset();
        return activity;
    }

    /** The next screen the app starts, waited for. */
    protected static Intent nextStarted() {
        // Reads started activities from the application's shadow, so intents started from any
        // activity are seen.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Waits for a toast and answers its text. */
    protected static String nextToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting makes the next call wait for a new toast rather than return this one again.
        ShadowToast.reset();
        return text;
    }

    protected static String text(int resId) {
        return JDConvenienceApp.getInstance().getString(resId);
    }

    protected static void click(View view) {
        view.performClick();
        // Idling runs what the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** Pulls a refresh header down far enough to refresh and lets it go, as a finger does. */
    protected static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 500, 500};
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
    }

    /** Signs in through the sign-in stand-in, as LoginActivity does. */
    protected static void signIn(String pin) {
        // Signs in with the fixed password "secret". Only onSuccess returns quietly; every error
        // or failure callback throws an AssertionError.
        JDConvenienceApp.getInstance().loginHelper.JDLoginWithPassword(pin, "secret", null, true, new OnLoginCallback() {
            public void onSuccess() {
            }

            public void onError(String errMsg) {
                throw new AssertionError(errMsg);
            }

            public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
                throw new AssertionError(failResult.getMessage());
            }

            public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
                throw new AssertionError(failResult.getMessage());
            }
        });
    }

    /** A small picture file, as the camera or the album leaves one. */
    protected static File picture(String name) throws IOException {
        File file = new File(JDConvenienceApp.getInstance().getCacheDir(), name + ".png");
        // Writes fixed PNG bytes decoded from base64, overwriting any earlier file of the same
        // name.
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        return file;
    }

    /**
     * One gateway call as the app sends it (HttpRequest2, RequestSender.fillRequest,
     * BaseManagment.perHttpRequest, read as a WGResponse); answers the reply's data.
     */
    protected static JSONObject call(String method, String param) {
        // A one-slot holder that the anonymous callback can write to. It receives either the raw
        // reply or an AssertionError describing a failure.
        final Object[] reply = new Object[1];
        HttpRequest2<String> request = new HttpRequest2<>();
        // The method name is passed both as the method and as the tag.
        RequestSender.fillRequest(request, method, param, method, "0", new IHttpCallBack() {
            public <T> void onSuccessCallBack(T t, String tag) {
                reply[0] = t;
            }

            public void onFailureCallBack(String msg, String tag) {
                reply[0] = new AssertionError(msg + " " + tag);
            }

            public void onCancelCallBack(String tag) {
            }

            public void onStartCallBack(String tag) {
            }
        });
        // A fresh activity is built for each call and passed along with the request.
        BaseManagment.perHttpRequest(request, Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> reply[0] != null);
        // A failure from the callback is rethrown here on the test thread.
        if (reply[0] instanceof AssertionError) {
            throw (AssertionError) reply[0];
        }
        WGResponse response = MyJSONUtil.parseObject(String.valueOf(reply[0]), WGResponse.class);
        // The reply's code must be 0; the raw reply is the message if it is not.
        assertEquals(String.valueOf(reply[0]), 0, response.getCode());
        // Returns the reply's data field parsed as JSON.
        return JSON.parseObject(response.getData());
    }
}
