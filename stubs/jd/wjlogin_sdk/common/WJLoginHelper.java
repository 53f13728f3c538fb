// Stand-in for the sign-in SDK (no real sign-in service, never a real sign-in): it signs in any
// user name with a non-empty password, the pin being the user name, and keeps the session (pin,
// A2 and, when asked, the password) in the app's preferences so the session calls answer from it.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class WJLoginHelper {
    private static final long A2_REFRESH_MILLIS = 24L * 60 * 60 * 1000;
    private static final long A2_TIMEOUT_MILLIS = 30 * A2_REFRESH_MILLIS;

    private final SharedPreferences session;

    public WJLoginHelper(Context context) {
        session = context.getSharedPreferences("wjlogin_session", Context.MODE_PRIVATE);
    }

    public String getPin() {
        return session.getString("pin", null);
    }

    public String getA2() {
        return session.getString("a2", null);
    }

    public void JDLoginWithPassword(String username, String password, PicDataInfo picDataInfo, boolean savePassword,
                                    OnLoginCallback callback) {
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            callback.onFail(new FailResult(1, "用户名或密码为空"), null);
            return;
        }
        session.edit().putString("pin", username).putString("password", savePassword ? password : null).apply();
        newA2();
        callback.onSuccess();
    }

    public boolean isExistsUserInfo() {
        return getPin() != null;
    }

    public boolean isExistsA2() {
        return getA2() != null;
    }

    public boolean checkA2TimeOut() {
        return System.currentTimeMillis() - session.getLong("a2Time", 0) > A2_TIMEOUT_MILLIS;
    }

    public boolean checkA2IsNeedRefresh() {
        return System.currentTimeMillis() - session.getLong("a2Time", 0) > A2_REFRESH_MILLIS;
    }

    public void refreshA2(OnCommonCallback callback) {
        if (!isExistsA2() || checkA2TimeOut()) {
            callback.onFail(new FailResult(2, "登录已过期"));
            return;
        }
        newA2();
        callback.onSuccess();
    }

    public boolean isNeedPwdInput() {
        return session.getString("password", null) == null;
    }

    public void quickLogin(OnLoginCallback callback) {
        if (!isExistsUserInfo() || isNeedPwdInput()) {
            callback.onFail(new FailResult(3, "请输入密码"), null);
            return;
        }
        newA2();
        callback.onSuccess();
    }

    public void exitLogin(OnCommonCallback callback) {
        session.edit().remove("a2").remove("a2Time").remove("password").apply();
        callback.onSuccess();
    }

    /** No jump-token service stands behind this stand-in, so the caller takes its plain-address path. */
    public void reqJumpToken(String params, OnReqJumpTokenCallback callback) {
        callback.onFail(new FailResult(4, "无跳转服务"));
    }

    /** No text messages are sent: the stand-in only starts the caller's 60 s countdown. */
    public void getMessageCode(String phoneNumber, OnGetMessageCodeCallback callback) {
        callback.onSuccess(60);
    }

    public void checkMessageCode(String phoneNumber, String code, OnCommonCallback callback) {
        if (code == null || code.isEmpty()) {
            callback.onFail(new FailResult(5, "验证码为空"));
        } else {
            // Any non-empty code passes in this stub, where the SDK checks the code with its
            // sign-in service.
            callback.onSuccess();
        }
    }

    public void setLoginPassword(String phoneNumber, String password, OnCommonCallback callback) {
        // This stub keeps no password and always succeeds, where the SDK sets the password through
        // its service.
        callback.onSuccess();
    }

    private void newA2() {
        session.edit().putString("a2", UUID.randomUUID().toString()).putLong("a2Time", System.currentTimeMillis()).apply();
    }
}
