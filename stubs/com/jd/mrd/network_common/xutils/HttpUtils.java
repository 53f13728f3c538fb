package com.jd.mrd.network_common.xutils;

import com.jd.mrd.network_common.Interface.IHttpInterceptor;
import com.jd.mrd.network_common.xutils.http.HttpHandler;
import com.jd.mrd.network_common.xutils.http.RequestParams;
import com.jd.mrd.network_common.xutils.http.callback.RequestCallBack;
import com.jd.mrd.network_common.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Replacement (stubs/) for the xUtils 2 HTTP client the app bundled: only the members the app
 * calls. Each request runs over HttpURLConnection on its own worker thread, callbacks arrive on
 * the main thread; the interceptor sees the request body and the reply bytes of send().
 */
public class HttpUtils {
    private IHttpInterceptor interceptor;

    public void setInterceptor(IHttpInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** The reply text (String) reaches callBack.onSuccess. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, params.withQuery(url), params, null, false, interceptor, callBack).start();
    }

    /**
     * Saves url to target; with autoResume an existing part of target is kept and only the rest
     * is asked for (Range). The reply's file name is not used, so autoRename has no effect.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, new File(target), autoResume, interceptor, callBack).start();
    }
}
