package com.jd.mrd.jdconvenience.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jd.mrd.common.util.JDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are shown or uploaded; the compressed copies go to the temp
 * folder that the screens clear.
 */
public class ImageCompressor {

    /**
     * The target bounds for pictures: 600 wide, 800 high.
     */
    static final int MAX_WIDTH = 600;
    static final int MAX_HEIGHT = 800;

    /** The power of two that brings the bounds in options down to about 600×800. */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        return calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
    }

    /** The largest power of two that keeps the bounds in options at least width×height; 1 without a size. */
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        if (width > 0 && height > 0) {
            // Example: 4000×3000 for 600×800 gives 2, since 2000×1500 still covers it but 1000×750
            // is less than 800 high.
            while (options.outWidth / (inSampleSize * 2) >= width
                    && options.outHeight / (inSampleSize * 2) >= height) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** The picture at path decoded at that power of two, or null if it can't be read. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Reset, or the second decode would return no bitmap either.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes a smaller JPEG copy of the picture to the temp folder and returns its path; the given path if it can't. */
    public static String compressImage(String path) {
        Bitmap bitmap = decodeSampled(path, MAX_WIDTH, MAX_HEIGHT);
        if (bitmap == null) {
            // If the picture can't be decoded, the original path is used unchanged.
            return path;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JDConvenienceTempFile/");
        dir.mkdirs();
        // The copy keeps the source's file name, so two sources with the same name share one copy.
        File out = new File(dir, new File(path).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // JPEG at quality 80 of 100, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            JDLog.e("ImageCompressor", "compressImage " + path + ": " + e.getMessage());
            return path;
        } finally {
            // Recycled on every path once written; the bitmap cannot be drawn after this.
            bitmap.recycle();
        }
    }
}
