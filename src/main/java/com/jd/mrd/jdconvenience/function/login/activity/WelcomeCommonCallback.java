/*
 * Receives the outcome of the A2 refresh started in WelcomeActivity.updateComplete. On error or
 * failure it sends the user to the login screen. On success it records the last login user and
 * continues with fetchAccount.
 */
package com.jd.mrd.jdconvenience.function.login.activity;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.security.sdk.LoginKit;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

class WelcomeCommonCallback implements OnCommonCallback {

    final WelcomeActivity activity;

    WelcomeCommonCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String s)
    {

        JDLog.d(activity.tag, "===OnCommonCallback.onError=== error:" + s);

        activity.onAutoLoginFailure();
    }

    @Override
    public void onFail(FailResult failResult)
    {
        JDLog.d(activity.tag, "===OnCommonCallback.onFail=== failResult:" + failResult.getMessage());

        activity.onAutoLoginFailure();
    }

    @Override
    public void onSuccess()
    {
        JDLog.d(activity.tag, "===OnCommonCallback.onSuccess===");

        // Set before fetchAccount, matching the direct path in updateComplete.
        LoginKit.setLastLoginUserId(JDConvenienceApp.getUsername());

        activity.fetchAccount();
    }

}
