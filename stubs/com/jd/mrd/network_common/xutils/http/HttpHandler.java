/*
 * Every callback after onStart passes through deliver(), which posts it to the main looper and
 * drops it once the request is cancelled or a success or failure has run. cancel() reports
 * onCancelled at once, while the worker notices the volatile flag only between 8 KB chunks, so a
 * cut-off download keeps what was already written. A status of 300 or more is reported as a
 * failure carrying the code and message.
 */
package com.jd.mrd.network_common.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.jd.mrd.network_common.Interface.IHttpInterceptor;
import com.jd.mrd.network_common.xutils.exception.HttpException;
import com.jd.mrd.network_common.xutils.http.callback.RequestCallBack;
import com.jd.mrd.network_common.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement (stubs/) for xUtils' HttpHandler: one request over HttpURLConnection on its own
 * worker thread, its callbacks posted to the main thread. A reply is the body text, or with a
 * target file the file itself. cancel() (on the main thread) stops it: onCancelled comes instead
 * of its result.
 */
public class HttpHandler<T> implements Runnable {
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean resume;
    private final IHttpInterceptor interceptor;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    // 已回调成功或失败（只在主线程读写）
    private boolean done;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target, boolean resume,
                       IHttpInterceptor interceptor, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.resume = resume;
        this.interceptor = interceptor;
        this.callBack = callBack;
    }

    /** Reports onStart on the caller's (main) thread, then runs the request on a worker. */
    public HttpHandler<T> start() {
        callBack.onStart();
        Thread worker = new Thread(this, "HttpHandler " + url);
        worker.setDaemon(true);
        worker.start();
        return this;
    }

    public void cancel() {
        if (!done && !cancelled) {
            cancelled = true;
            callBack.onCancelled();
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (String[] header : params.headers) {
                    conn.setRequestProperty(header[0], header[1]);
                }
            }
            // 断点续传：保留已下载的部分，只请求其余的字节
            long have = target != null && resume && target.exists() ? target.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = params == null ? new byte[0] : params.body();
                if (interceptor != null) {
                    body = interceptor.requestProcess(body);
                }
                if (params != null && params.contentType() != null) {
                    conn.setRequestProperty("Content-Type", params.contentType());
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                for (int off = 0; off < body.length && !cancelled; off += 8192) {
                    int n = Math.min(8192, body.length - off);
                    out.write(body, off, n);
                    loading(body.length, off + n, true);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                fail(code + " " + conn.getResponseMessage());
                return;
            }
            boolean append = have > 0 && code == 206;
            long current = append ? have : 0;
            long total = conn.getContentLengthLong();
            if (total >= 0) {
                total += current;
            }
            InputStream in = conn.getInputStream();
            OutputStream sink = target != null ? new FileOutputStream(target, append) : new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
                current += n;
                loading(total, current, false);
            }
            sink.close();
            in.close();
            Object result = target;
            if (target == null) {
                byte[] reply = ((ByteArrayOutputStream) sink).toByteArray();
                if (interceptor != null) {
                    reply = interceptor.responseProcess(reply);
                }
                result = new String(reply, charset(conn.getContentType()));
            }
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            deliver(new Runnable() {
                public void run() {
                    callBack.onSuccess(info);
                }
            }, true);
        } catch (Exception e) {
            fail(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String charset(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? "UTF-8" : contentType.substring(at + 8).replace("\"", "").split(";")[0].trim();
    }

    private void loading(final long total, final long current, final boolean isUploading) {
        deliver(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        }, false);
    }

    private void fail(final String msg) {
        deliver(new Runnable() {
            public void run() {
                callBack.onFailure(new HttpException(msg), msg);
            }
        }, true);
    }

    /** Runs r on the main thread unless the request was cancelled or has ended. */
    private void deliver(final Runnable r, final boolean last) {
        main.post(new Runnable() {
            public void run() {
                if (!cancelled && !done) {
                    done = last;
                    r.run();
                }
            }
        });
    }
}
