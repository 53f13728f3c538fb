// Stand-in for the sign-in SDK's callback (no real sign-in service): only the members the app calls.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnLoginCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult, PicDataInfo picDataInfo);

    void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo);
}
