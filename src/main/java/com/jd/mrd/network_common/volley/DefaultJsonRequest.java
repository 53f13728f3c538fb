/*
 * A variant of DefaultRequest that sends bodyMap as a JSON object in the bean's charset, not as
 * form fields.
 */
package com.jd.mrd.network_common.volley;

import com.android.volley.Response;
import com.jd.mrd.network_common.bean.HttpRequestBean;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Volley请求，BODY为bodyMap转成的JSON对象
 */
public class DefaultJsonRequest<T> extends DefaultRequest {

    public DefaultJsonRequest(HttpRequestBean<T> bean, Response.Listener listener, Response.ErrorListener errorListener) {
        super(bean, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + bean.getCharset();
    }

    @Override
    public byte[] getBody() {
        // With no body map, no body is sent.
        if (bean.getBodyMap() == null) {
            return null;
        }
        try {
            // For example, a map of a to the string "1" is sent as the bytes of {"a":"1"}.
            return new JSONObject(bean.getBodyMap()).toString().getBytes(bean.getCharset());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
