/*
 * Adapts a request bean to Volley. The constructor maps the bean's method and url, tags the
 * request and reports its start. Volley then pulls headers, form parameters and charset from the
 * bean, decodes the reply bytes to text and hands the text to the listener.
 */
package com.jd.mrd.network_common.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jd.mrd.network_common.Management.VolleyManagement;
import com.jd.mrd.network_common.bean.HttpRequestBean;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley请求：bean的请求方式、地址、HTTP头和BODY（表单），标记为bean的tag，返回文本
 */
public class DefaultRequest extends Request<String> {
    /**
     * Protected so that subclasses such as DefaultJsonRequest can read the bean when they build
     * the body.
     */
    protected HttpRequestBean bean;
    private Response.Listener listener;

    public DefaultRequest(HttpRequestBean bean, Response.Listener listener, Response.ErrorListener errorListener) {
        super(VolleyManagement.getMethod(bean.getMethod()), bean.getUrl(), errorListener);
        this.bean = bean;
        this.listener = listener;
        // Tagging with the bean's tag lets Volley cancel every request that carries that tag.
        setTag(bean.getTag());
        // 开始请求，BaseManagment 由此记下进行中的请求
        bean.getCallBack().onStartCallBack(bean.getUrl() + bean.getTag());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When the bean has a header map, it replaces Volley's default headers as a whole; the two
        // are not merged.
        return bean.getHeaderMap() != null ? bean.getHeaderMap() : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the body; a null or empty map gives no body.
        return bean.getBodyMap();
    }

    @Override
    protected String getParamsEncoding() {
        return bean.getCharset();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, falling back to the bean's
            // charset when the header names none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, bean.getCharset()));
            // The cache entry is built from the reply's headers.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new com.android.volley.ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // Runs on Volley's delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
