package com.jd.mrd.network_common.xutils.http.callback;

import com.jd.mrd.network_common.xutils.exception.HttpException;
import com.jd.mrd.network_common.xutils.http.ResponseInfo;

/**
 * Replacement (stubs/) for xUtils' RequestCallBack, called on the main thread: onStart, then
 * onLoading as bytes go out or come in, then one of onSuccess, onFailure or onCancelled.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
