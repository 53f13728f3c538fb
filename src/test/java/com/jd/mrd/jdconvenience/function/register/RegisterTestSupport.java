package com.jd.mrd.jdconvenience.function.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.ScreenTestSupport;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The steps the registration and profile screens' tests add to the shared ones. */
public abstract class RegisterTestSupport extends ScreenTestSupport {

    /**
     * The media store's file scan, which Android runs on the camera intent's file address for an
     * app of this target SDK; Robolectric has no media store, so it answers the address itself.
     */
    public static class MediaScan extends ContentProvider {
        /**
         * Answers the scan with a file Uri for the path in arg, put under EXTRA_STREAM. The other
         * methods return empty values.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerMediaScan() {
        // Registered under the "media" authority before each test, so that camera results can be
        // resolved.
        Robolectric.setupContentProvider(MediaScan.class, "media");
    }

    /**
     * Sets the text directly, without key events. The field's text watchers still run.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Fills a picture slot as the user does: tap the empty slot, take a picture in the chooser and
     * let the camera come back with the file.
     */
    protected static void takePicture(Activity activity, View slot, File file) {
        // Tapping the slot's image opens the chooser, and its camera button must start
        // IMAGE_CAPTURE. The file comes back as the result's data Uri.
        slot.findViewById(R.id.picture_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.instore_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    protected static JSONObject application(String pin) {
        // Unlike the pin-only query in the review test, this query also names the source.
        return call("getVerifyInfo", "{\"source\":\"app.android.JDConvenience\",\"pin\":\"" + pin + "\"}");
    }
}
