/*
 * The config setters only store fields that display() and decode() read on each call; an HTTP
 * status of 300 or more, an I/O error, or data BitmapFactory cannot decode all end in
 * onLoadFailed, with no drawable when no failed image is set.
 */
package com.jd.mrd.network_common.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jd.mrd.network_common.xutils.bitmap.BitmapDisplayConfig;
import com.jd.mrd.network_common.xutils.bitmap.callback.BitmapLoadFrom;
import com.jd.mrd.network_common.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement (stubs/) for xUtils' BitmapUtils: only the members the app calls. display() shows
 * the loading image, fetches the picture on a worker thread, decodes it (scaled down to fit the
 * maximum size) and hands it to the callback on the main thread; no cache.
 */
public class BitmapUtils {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int loadingImage;
    private int failedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private Point maxSize;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** 0: none. */
    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    /** 0: none. */
    public void configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void configDefaultBitmapMaxSize(Point size) {
        maxSize = size;
    }

    public <T extends ImageView> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        if (loadingImage != 0) {
            container.setImageResource(loadingImage);
        }
        callBack.onLoadStarted(container, uri, config);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(fetch(uri));
                } catch (IOException e) {
                    // 加载失败
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    public void run() {
                        if (loaded != null) {
                            callBack.onLoadCompleted(container, uri, loaded, config, BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri,
                                    failedImage != 0 ? context.getResources().getDrawable(failedImage) : null);
                        }
                    }
                });
            }
        }, "BitmapUtils " + uri);
        worker.setDaemon(true);
        worker.start();
    }

    private static byte[] fetch(String uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() >= 300) {
                throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (maxSize != null && (options.outWidth / sample > maxSize.x || options.outHeight / sample > maxSize.y)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = bitmapConfig;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
