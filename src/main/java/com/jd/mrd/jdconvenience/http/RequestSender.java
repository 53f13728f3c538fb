package com.jd.mrd.jdconvenience.http;

import com.jd.mrd.network_common.Interface.IHttpCallBack;

/**
 * <b>Description</b> 封装发送网络请求的 <b>ProjectName</b> JDConvenience
 * <p>
 */
public final class RequestSender {
    /**
     * method of filling request -- fillRequest
     * 
     * @param   request         请求对象
     * @param   methodName      方法名
     * @param   param           接口请求参数
     * @param   tag             标签
     * @param   gwAuthType      网关分配的验证类型
     * @param   callback        回调
     */
    public static void fillRequest(HttpRequest2 request, String methodName, String param, String tag,
            String gwAuthType, IHttpCallBack callback) {

        request.setTag(tag);
        request.setCallBack(callback);

        request.setService("com.jd.selfD.backend.saf.BmBusinessJsf");
        request.setAlias("selfd-ql-china");
        request.setAppId("YOUR_APP_ID");

        request.setMethodName(methodName);
        request.setParam(param);
        // An empty token makes HttpRequest2.setHeaderMap leave the token header out.
        request.setToken("");
        request.setGwAuthType(gwAuthType);
        // These two calls must come last, because both maps are built from the fields set above.
        // Passing null keeps only the built-in entries.
        request.setBodyMap(null);// 重新封装body
        request.setHeaderMap(null);// 重新封装header
    }
}
