/*
 * Each Robolectric test gets a fresh HTTP server on a free loopback port, an activity to host the
 * loading dialog, and helpers that aim request beans at that server. setUp first empties
 * BaseManagment's static requestSet by reflection, so requests from earlier tests cannot leak into
 * this one. route() registers handlers that log every request into seen and can park on a latch,
 * which lets a test choose when the reply goes out. Calls records BaseManagment's callbacks in
 * order and tracks whether they ran on the main looper. fill() gives a bean its server address,
 * tag, client type and a Calls.
 */
package com.jd.mrd.network_common.Management;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.jd.mrd.common.view.CommonLoadingDialog;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * A server on 127.0.0.1, an activity for the loading dialog and a recording callback, for the
 * tests that send requests through BaseManagment as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NetworkTestBase {
    protected HttpServer server;
    protected String base;
    protected Activity activity;
    /** What the server saw: "METHOD query body", one line a request. */
    protected final List<String> seen = new ArrayList<>();
    /**
     * Holds the token header of the most recent request the server handled, or null when that
     * request had none; it is written together with seen.
     */
    protected String lastToken;

    @Before
    public void setUp() throws Exception {
        // requests other tests left in flight would keep the loading dialog up
        Field inFlight = BaseManagment.class.getDeclaredField("requestSet");
        inFlight.setAccessible(true);
        ((Set<?>) inFlight.get(null)).clear();
        // Port 0 lets the system pick a free port, which is read back into base below; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on a thread of its own, so a handler parked on a hold
        // latch does not stop other routes or later requests from being answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // setup() takes the activity through create, start and resume, so it is showing when the
        // loading layout is looked up.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkConstant.setDialog(CommonLoadingDialog.getInstanceDialog());
    }

    @After
    public void tearDown() {
        // Closes at once without waiting for open exchanges; the next test builds a new server.
        server.stop(0);
    }

    /** Answers path with status and reply, after hold (if any) is released. */
    protected void route(String path, int status, String reply, CountDownLatch hold) {
        route(path, status, reply.getBytes(StandardCharsets.UTF_8), hold);
    }

    /**
     * HttpServer matches contexts by path prefix and throws if the same path is registered twice,
     * so each path can be routed only once per test.
     */
    protected void route(String path, final int status, final byte[] bytes, final CountDownLatch hold) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The body is read before any hold, so the logged line is already in seen while
                // the reply is still held back.
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Server pool threads write these fields and the test thread reads them, so one
                // lock keeps each request's line and token together.
                synchronized (seen) {
                    // For example, a POST to /up?pin=p1 logs "POST pin=p1 " followed by the body,
                    // and a request with no query logs "null" in that place.
                    seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " " + body);
                    lastToken = ex.getRequestHeaders().getFirst("token");
                }
                try {
                    if (hold != null) {
                        hold.await();
                    }
                } catch (InterruptedException e) {
                    // handle() may only throw IOException, so the interrupt is wrapped.
                    throw new IOException(e);
                }
                // A length of -1 tells HttpServer that no body follows, which an empty reply such
                // as the 404 for /missing needs; a length of 0 would mean a chunked body instead.
                ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
    }

    /** Records what BaseManagment hands to the caller. */
    protected static class Calls implements IHttpUploadAndDownloadCallBack {
        /**
         * Callback names in arrival order, such as "start <tag>" and then "success <tag>";
         * onLoading is not listed here.
         */
        final List<String> events = new ArrayList<>();
        Object result;
        long loaded;
        long uploaded;
        /**
         * Stays true only while every listed callback has run on the main looper, and a single
         * off-thread call clears it for good; onLoading is not checked.
         */
        boolean onMain = true;

        private void add(String event) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        public <T> void onSuccessCallBack(T t, String tag) {
            result = t;
            add("success " + tag);
        }

        public void onFailureCallBack(String msg, String tag) {
            add("failure " + msg + "|" + tag);
        }

        public void onCancelCallBack(String tag) {
            add("cancel " + tag);
        }

        public void onStartCallBack(String tag) {
            add("start " + tag);
        }

        /**
         * Keeps only the latest position for each direction, so a test can compare the last value
         * with a file size; total is ignored.
         */
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                uploaded = current;
            } else {
                loaded = current;
            }
        }

        /**
         * This is the condition that tests poll with waitFor: it is true once the last event is a
         * final one and false while the list is empty.
         */
        boolean ended() {
            String last = events.isEmpty() ? "" : events.get(events.size() - 1);
            return last.startsWith("success") || last.startsWith("failure") || last.startsWith("cancel");
        }
    }

    protected <T> HttpRequestBean<T> bean(String path, String tag, int type, Calls calls) {
        return fill(new HttpRequestBean<T>(), path, tag, type, calls);
    }

    /** Sets a request's address on the server, its tag, its client (type) and its callback. */
    protected <B extends HttpRequestBean> B fill(B bean, String path, String tag, int type, Calls calls) {
        bean.setUrl(base + path);
        bean.setTag(tag);
        bean.setType(type);
        bean.setCallBack(calls);
        return bean;
    }

    /**
     * Returns the visibility of the loading layout inside the activity, or -1 when the layout is
     * not in it, which tests can tell apart from GONE.
     */
    protected int loadingVisibility() {
        View loading = activity.findViewById(R.id.loading_rlayout);
        return loading == null ? -1 : loading.getVisibility();
    }
}
