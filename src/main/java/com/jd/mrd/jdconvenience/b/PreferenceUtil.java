/*
 * Hands out three private preference files by name, all opened through the application instance,
 * and reads and writes plain string values in the app-wide one.
 */
package com.jd.mrd.jdconvenience.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.mrd.jdconvenience.JDConvenienceApp;

/**
 * The app's preference files: app-wide values, the remembered login and the registration draft.
 */
public class PreferenceUtil {

    public static SharedPreferences getAppPreferences() {
        return get("app");
    }

    public static SharedPreferences getLoginRememberPreferences() {
        return get("login_remember");
    }

    public static SharedPreferences getRegisterDraftPreferences() {
        return get("register_draft");
    }

    /**
     * Returns null when the key was never stored; InStoreRejectionActivity keeps each order's
     * photo paths here, keyed by order number.
     */
    public static String getAppValue(String key) {
        return getAppPreferences().getString(key, null);
    }

    public static void putAppValue(String key, String value) {
        // apply() returns at once and writes to disk in the background, so the next read already
        // sees the new value.
        getAppPreferences().edit().putString(key, value).apply();
    }

    /**
     * The same name always yields the same file, so every caller using one of these names shares
     * its values.
     */
    private static SharedPreferences get(String name) {
        return JDConvenienceApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
