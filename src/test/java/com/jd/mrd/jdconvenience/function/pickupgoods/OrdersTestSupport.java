package com.jd.mrd.jdconvenience.function.pickupgoods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import standin.gateway.GatewayServer;

/**
 * The business server stand-in started for each test with the seed's station manager signed in,
 * and the steps the order screens' tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrdersTestSupport {
    private static final String[] SETTINGS = {"jdc.gateway.url", "jdc.upload.register.url"};
    protected GatewayServer server;

    @Before
    public void startServer() throws IOException {
        server = GatewayServer.start(0, "stubs/gateway-seed.json");
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty(SETTINGS[0], base + "/mvc/jsfHttpGWP");
        System.setProperty(SETTINGS[1], base + "/mrd/uploadImage");
        signIn("manager");
    }

    @After
    public void stopServer() {
        server.stop();
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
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

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of one view in each row of the list, rows drawn afresh by its adapter. */
    protected static List<String> rows(AbsListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row view the list shows at a position, once it is laid out. */
    protected static View row(AbsListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The refusal screen's photos: picture files the album has put under the order number. */
    protected static void photosChosen(String orderNum, int count) throws IOException {
        String paths = "";
        for (int i = 0; i < count; i++) {
            paths += picture(orderNum + "_" + i).getPath() + ",";
        }
        PreferenceUtil.putAppValue(orderNum, paths);
    }

    protected static File picture(String name) throws IOException {
        File file = new File(JDConvenienceApp.getInstance().getCacheDir(), name + ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        return file;
    }

    /** An order as the server keeps it, read from the stand-in's state. */
    protected JSONObject serverOrder(String orderNum) throws ReflectiveOperationException {
        Field gatewayField = GatewayServer.class.getDeclaredField("gateway");
        gatewayField.setAccessible(true);
        Object gateway = gatewayField.get(server);
        Field stateField = gateway.getClass().getDeclaredField("state");
        stateField.setAccessible(true);
        for (Object order : ((JSONObject) stateField.get(gateway)).getJSONArray("orders")) {
            if (orderNum.equals(((JSONObject) order).getString("orderNum"))) {
                return (JSONObject) order;
            }
        }
        return null;
    }
}
