package com.jd.mrd.network_common.xutils.http.client;

/**
 * Replacement (stubs/) for xUtils' HttpRequest: only its method names.
 */
public class HttpRequest {

    /**
     * Only GET and POST in this stub; xUtils' HttpMethod also has PUT, DELETE and other methods.
     */
    public enum HttpMethod {
        GET,
        POST
    }
}
