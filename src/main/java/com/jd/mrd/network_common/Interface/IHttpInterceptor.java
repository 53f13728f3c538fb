package com.jd.mrd.network_common.Interface;

/**
 * Processes the bytes of a request before they are sent and of a response before it is read.
 */
public interface IHttpInterceptor {

    byte[] requestProcess(byte[] bytes);

    /**
     * The returned bytes are used in place of those given.
     */
    byte[] responseProcess(byte[] bytes);
}
