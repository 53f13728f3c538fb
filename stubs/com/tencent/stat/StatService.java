// Stand-in for the analytics SDK (no analytics service behind it): records and sends nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }
}
