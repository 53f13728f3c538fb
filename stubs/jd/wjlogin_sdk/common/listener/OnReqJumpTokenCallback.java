// Stand-in for the sign-in SDK's callback (no real sign-in service): only the members the app calls.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnReqJumpTokenCallback {
    void onSuccess(String successUrl, String wjmpkey);

    void onError(String error);

    void onFail(FailResult failResult);
}
