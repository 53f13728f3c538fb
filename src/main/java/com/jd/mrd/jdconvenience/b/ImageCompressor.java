package com.jd.mrd.jdconvenience.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jd.mrd.common.util.JDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are shown large or uploaded; the compressed copies go to the temp
 * folder that the screens clear.
 */
public class ImageCompressor {

    static final int MAX_WIDTH = 600;
    static final int MAX_HEIGHT = 800;

    /** The power of two that brings the bounds in options down to about 600×800. */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
                && options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Writes a smaller JPEG copy of the picture to the temp folder and returns its path; the given path if it can't. */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JDConvenienceTempFile/");
        dir.mkdirs();
        File out = new File(dir, new File(path).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            JDLog.e("ImageCompressor", "compressImage " + path + ": " + e.getMessage());
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
