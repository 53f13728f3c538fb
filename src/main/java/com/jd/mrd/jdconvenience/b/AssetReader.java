package com.jd.mrd.jdconvenience.b;

import android.content.Context;

import com.jd.mrd.common.util.JDLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file of the app's assets.
 */
public class AssetReader {

    /** The asset's text as UTF-8, or "" when it can't be read. */
    public static String readAsset(Context context, String name) {
        // try-with-resources closes the stream on success and on error.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // All bytes are collected before decoding, so a character split across two 4096-byte
            // reads still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            JDLog.e("AssetReader", "readAsset " + name + ": " + e.getMessage());
            // An unreadable asset and an empty one both give "".
            return "";
        }
    }
}
