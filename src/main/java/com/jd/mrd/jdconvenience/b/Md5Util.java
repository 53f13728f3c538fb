package com.jd.mrd.jdconvenience.b;

import jd.wjlogin_sdk.util.MD5;

/**
 * MD5 digests, as the pick-up code is sent to the server.
 */
public class Md5Util {

    /** The 32-digit lowercase hex MD5 of the text's UTF-8 bytes: the sign-in SDK's, as the password is sent. */
    public static String md5(String text) {
        // Passes through to the sign-in SDK's digest; this class adds no handling of its own.
        return MD5.encrypt32(text);
    }
}
