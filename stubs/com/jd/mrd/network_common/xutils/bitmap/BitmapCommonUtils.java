package com.jd.mrd.network_common.xutils.bitmap;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Replacement (stubs/) for xUtils' BitmapCommonUtils: the screen size, the largest picture
 * BitmapUtils decodes.
 */
public class BitmapCommonUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
