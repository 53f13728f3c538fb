/*
 * Receives the outcome of the quick login started in WelcomeActivity.updateComplete. Every error
 * or failure, including the overload with a JumpResult, leads to the login screen. Success records
 * the last login user and continues with fetchAccount.
 */
package com.jd.mrd.jdconvenience.function.login.activity;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.security.sdk.LoginKit;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

class WelcomeLoginCallback implements OnLoginCallback {

    final WelcomeActivity activity;

    WelcomeLoginCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String s)
    {
        JDLog.d(activity.tag, "===OnLoginCallback.onError=== error:" + s);

        activity.onAutoLoginFailure();
    }

    @Override
    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo)
    {
        // The JumpResult is ignored, so both failure overloads behave the same.
        onFail(failResult, picDataInfo);
    }

    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo)
    {
        JDLog.d(activity.tag, "===OnLoginCallback.onFail=== failResult:" + failResult.getMessage());

        activity.onAutoLoginFailure();
    }

    @Override
    public void onSuccess()
    {
        JDLog.d(activity.tag, "===OnLoginCallback.onSuccess===");

        // Records the user before the account fetch, as the other restore paths also do.
        LoginKit.setLastLoginUserId(JDConvenienceApp.getUsername());

        //直接登录
        activity.fetchAccount();
    }
}
