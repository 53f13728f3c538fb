package com.jd.mrd.jdconvenience;

import android.app.Application;

import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * The application: holds the sign-in helper, the logged-in station and the user name for every
 * screen.
 */
public class JDConvenienceApp extends Application {

    private static JDConvenienceApp instance;

    private static BmRegisterDto registerDto;

    private static String username;

    public WJLoginHelper loginHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters read this field, so they work only after onCreate.
        instance = this;
        loginHelper = new WJLoginHelper(this);
    }

    public static JDConvenienceApp getInstance() {
        return instance;
    }

    /** The signed-in pin without surrounding spaces, or null before any sign-in. */
    public static String getTrimmedPin() {
        String pin = instance.loginHelper.getPin();
        return pin == null ? null : pin.trim();
    }

    /** The trimmed pin, URL-encoded as UTF-8 for the request header. */
    public static String getEncodedPin() {
        String pin = getTrimmedPin();
        if (pin == null) {
            return null;
        }
        try {
            // Example: the pin "a b" becomes "a+b".
            return URLEncoder.encode(pin, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    /** The session's A2 without surrounding spaces, or null when there is none. */
    public static String getTrimmedA2() {
        String a2 = instance.loginHelper.getA2();
        return a2 == null ? null : a2.trim();
    }

    /** The logged-in station; an empty one until the account is fetched, never null. */
    public static BmRegisterDto getOrInitRegisterDto() {
        // Made on first use; setRegisterDto(null) makes the next call start a new empty one.
        if (registerDto == null) {
            registerDto = new BmRegisterDto();
        }
        return registerDto;
    }

    public static void setRegisterDto(BmRegisterDto dto) {
        registerDto = dto;
    }

    /** The user name of this run's login, else the one remembered by the last login. */
    public static String getUsername() {
        if (username == null) {
            // "" when nothing was remembered; setUsername(null) falls back to this again.
            return PreferenceUtil.getLoginRememberPreferences().getString("username", "");
        }
        return username;
    }

    public static void setUsername(String name) {
        username = name;
    }
}
