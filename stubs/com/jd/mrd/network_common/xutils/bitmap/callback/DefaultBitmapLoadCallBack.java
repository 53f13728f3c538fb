package com.jd.mrd.network_common.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jd.mrd.network_common.xutils.bitmap.BitmapDisplayConfig;

/**
 * Replacement (stubs/) for xUtils' DefaultBitmapLoadCallBack, called on the main thread: shows the
 * loaded picture, or the load-failed image, in the view.
 */
public class DefaultBitmapLoadCallBack<T extends ImageView> {

    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        container.setImageBitmap(bitmap);
    }

    public void onLoadFailed(T container, String uri, Drawable drawable) {
        container.setImageDrawable(drawable);
    }
}
