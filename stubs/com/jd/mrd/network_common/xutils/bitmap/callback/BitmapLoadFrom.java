package com.jd.mrd.network_common.xutils.bitmap.callback;

/**
 * Replacement (stubs/) for xUtils' BitmapLoadFrom: where a picture came from; there is no cache,
 * so always the network.
 */
public enum BitmapLoadFrom {
    URI
}
