package com.jd.mrd.jdconvenience.function.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import standin.gateway.GatewayServer;

/**
 * The business server stand-in started for each test, the app pointed at it (gateway and both
 * upload addresses), and the steps the screens' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RegisterTestSupport {
    private static final String[] SETTINGS = {"jdc.gateway.url", "jdc.upload.register.url", "jdc.upload.profile.url"};
    protected GatewayServer server;

    /**
     * The media store's file scan, which Android runs on the camera intent's file address for an
     * app of this target SDK; Robolectric has no media store, so it answers the address itself.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startServer() throws IOException {
        Robolectric.setupContentProvider(MediaScan.class, "media");
        server = GatewayServer.start(0, "stubs/gateway-seed.json");
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty(SETTINGS[0], base + "/mvc/jsfHttpGWP");
        System.setProperty(SETTINGS[1], base + "/mrd/uploadImage");
        System.setProperty(SETTINGS[2], base + "/uploadImage");
    }

    @After
    public void stopServer() {
        server.stop();
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    /** Runs the main looper (and the clock) until the condition holds or ten seconds pass. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts a screen with its intent; the toasts of its start are dropped. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        return activity;
    }

    /** Waits for a toast and answers its text. */
    protected static String nextToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    protected static String text(int resId) {
        return JDConvenienceApp.getInstance().getString(resId);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the sign-in stand-in, as LoginActivity does. */
    protected static void signIn(String pin) {
        JDConvenienceApp.getInstance().loginHelper.JDLoginWithPassword(pin, "secret", null, false, new OnLoginCallback() {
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
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        return file;
    }

    /**
     * Fills a picture slot as the user does: tap the empty slot, take a picture in the chooser and
     * let the camera come back with the file.
     */
    protected static void takePicture(Activity activity, View slot, File file) {
        slot.findViewById(R.id.picture_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.instore_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** One gateway call as the app sends it; answers the reply's data. */
    protected static JSONObject call(String method, String param) {
        final String[] reply = new String[1];
        HttpRequest2<String> request = new HttpRequest2<>();
        RequestSender.fillRequest(request, method, param, method, "0", new IHttpCallBack() {
            public <T> void onSuccessCallBack(T t, String tag) {
                reply[0] = String.valueOf(t);
            }

            public void onFailureCallBack(String msg, String tag) {
                reply[0] = "failed: " + msg;
            }

            public void onCancelCallBack(String tag) {
            }

            public void onStartCallBack(String tag) {
            }
        });
        BaseManagment.perHttpRequest(request, Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> reply[0] != null);
        WGResponse response = MyJSONUtil.parseObject(reply[0], WGResponse.class);
        assertEquals(reply[0], 0, response.getCode());
        return JSON.parseObject(response.getData());
    }

    protected static JSONObject application(String pin) {
        return call("getVerifyInfo", "{\"source\":\"app.android.JDConvenience\",\"pin\":\"" + pin + "\"}");
    }
}
