package com.jd.mrd.network_common.Interface;

/**
 * Reply of a request; the tag is the request's url followed by its own tag.
 */
public interface IHttpCallBack {

    <T> void onSuccessCallBack(T t, String tag);

    void onFailureCallBack(String msg, String tag);

    void onCancelCallBack(String tag);

    /**
     * Called as the request is built, before it is sent.
     */
    void onStartCallBack(String tag);
}
