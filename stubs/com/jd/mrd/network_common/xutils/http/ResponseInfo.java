package com.jd.mrd.network_common.xutils.http;

/**
 * Replacement (stubs/) for xUtils' ResponseInfo: the result of a request (reply text or file).
 */
public class ResponseInfo<T> {
    public final T result;

    /**
     * Only the result; xUtils' ResponseInfo also carries status and headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
