package com.jd.mrd.jdconvenience.function.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.gateway.GatewayServer;

/**
 * The Mine area's screens against the business server stand-in: a server on a free port with the
 * seed (or a changed copy), the jdc.* settings pointing at it, and a signed-in station account.
 */
public abstract class MineTestBase {
    protected GatewayServer server;

    protected void startServer(Consumer<JSONObject> seedChange) throws IOException {
        String seed = "stubs/gateway-seed.json";
        if (seedChange != null) {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
            seedChange.accept(data);
            File copy = File.createTempFile("seed", ".json");
            copy.deleteOnExit();
            Files.write(copy.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
            seed = copy.getPath();
        }
        server = GatewayServer.start(0, seed);
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("jdc.gateway.url", base + "/mvc/jsfHttpGWP");
        System.setProperty("jdc.update.url", base + "/download/updateClient");
        System.setProperty("jdc.feedback.url", base + "/feedback/submit");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("jdc.gateway.url");
        System.clearProperty("jdc.update.url");
        System.clearProperty("jdc.feedback.url");
    }

    /** Signs in as LoginActivity does: the sign-in stand-in, then the account from the server. */
    protected BmRegisterDto signIn(String pin) throws IOException {
        JDConvenienceApp.getInstance().loginHelper.JDLoginWithPassword(pin, "e10adc3949ba59abbe56e057f20f883e", null, true,
                new jd.wjlogin_sdk.common.listener.OnLoginCallback() {
                    public void onSuccess() {
                    }

                    public void onError(String error) {
                    }

                    public void onFail(jd.wjlogin_sdk.model.FailResult r, jd.wjlogin_sdk.model.PicDataInfo p) {
                    }

                    public void onFail(jd.wjlogin_sdk.model.FailResult r, jd.wjlogin_sdk.model.JumpResult j,
                                       jd.wjlogin_sdk.model.PicDataInfo p) {
                    }
                });
        BmRegisterDto dto = JSON.parseObject(gateway("getAccountByErpAccount", "{\"pin\":\"" + pin + "\"}").toJSONString(),
                BmRegisterDto.class);
        JDConvenienceApp.setRegisterDto(dto);
        JDConvenienceApp.setUsername(pin);
        return dto;
    }

    /** A gateway call made beside the app, to read the server's state; answers the reply's data. */
    protected JSONObject gateway(String method, String param) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mvc/jsfHttpGWP").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("method=" + method + "&param=" + URLEncoder.encode(param, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper while the network threads answer, until the condition holds (at most 10 s). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out and answers its rows' views. */
    protected static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }
}
