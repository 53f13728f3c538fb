package com.jd.mrd.network_common.Interface;

/**
 * A request's own parser of its reply text.
 */
public interface IHttpParseObject {

    /**
     * Takes the reply text as received; each request decides the type of the returned object.
     */
    Object parseObject(String response);
}
