package com.jd.mrd.jdconvenience.function;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.gateway.GatewayServer;

/**
 * For the tests of a screen: the business server stand-in with its seed, the settings pointing at
 * it, and the main looper run while the app waits for a reply.
 */
public abstract class GatewayScreenTest {
    protected GatewayServer server;

    @Before
    public void startServer() throws IOException {
        server = GatewayServer.start(0, "stubs/gateway-seed.json");
        System.setProperty("jdc.gateway.url", "http://127.0.0.1:" + server.port() + "/mvc/jsfHttpGWP");
        System.setProperty("jdc.update.url", "http://127.0.0.1:" + server.port() + "/download/updateClient");
        JDConvenienceApp.setRegisterDto(null);
        JDConvenienceApp.setUsername(null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("jdc.gateway.url");
        System.clearProperty("jdc.update.url");
    }

    /** Runs the main looper until the condition holds; false when it doesn't within 10 s. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The next screen the app starts, waited for. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Signs pin in on the login screen; answers the screen it opens (null if none). */
    protected static Intent login(String pin) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(pin);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
        assertTrue(login.findViewById(R.id.login_submit_tv).performClick());
        return nextStarted();
    }
}
