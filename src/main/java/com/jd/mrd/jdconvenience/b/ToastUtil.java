/*
 * Shows brief pop-up messages: text with a duration the caller chooses, or a string resource that
 * is always shown briefly.
 */
package com.jd.mrd.jdconvenience.b;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtil {

    public static void showToastText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
