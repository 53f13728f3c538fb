package com.jd.mrd.network_common.xutils.bitmap;

/**
 * Replacement (stubs/) for xUtils' BitmapDisplayConfig: handed to the load callbacks; the
 * settings themselves stay in BitmapUtils, so it carries none.
 */
public class BitmapDisplayConfig {
}
