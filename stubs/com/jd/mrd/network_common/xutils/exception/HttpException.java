package com.jd.mrd.network_common.xutils.exception;

/**
 * Replacement (stubs/) for xUtils' HttpException: a failed request, by status or by I/O error.
 */
public class HttpException extends Exception {

    /**
     * No status code is kept, unlike xUtils' getExceptionCode().
     */
    public HttpException(String message) {
        super(message);
    }
}
