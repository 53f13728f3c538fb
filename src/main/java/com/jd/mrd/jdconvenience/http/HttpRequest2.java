/*
 * Builds the POST request for the JSF HTTP gateway, layering fixed client fields over the per-call
 * service, method and parameter values. The setters only store values, and setBodyMap and
 * setHeaderMap read them when they build the maps. The setters must therefore run before those two
 * calls, or stale or empty values are sent. Each map starts from defaults, and any map the caller
 * passes is merged over them, so the caller's entries win on duplicate keys.
 */
package com.jd.mrd.jdconvenience.http;

import android.os.Build;

import com.jd.mrd.common.device.DeviceUtils;
import com.jd.mrd.common.util.PackageUtil;
import com.jd.mrd.common.util.StringUtil;
import com.jd.mrd.common.view.CommonLoadingDialog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;

import java.util.HashMap;

/**
 * <b>Description</b> 封装公共字段的网络请求Bean <b>ProjectName</b> JDConvenience
 * <p>
 * @see HttpRequestBean
 */
public final class HttpRequest2<T> extends HttpRequestBean<T> {

    /** 权限验证 */
    protected String gwAuthType;
    /** 服务 */
    protected String service;
    /** 别名 */
    protected String alias;
    /** 方法名 */
    protected String methodName;
    /** 应用ID */
    protected String appId;
    /** 请求的参数 */
    protected String param;
    /** token */
    protected String token;

    /**
     * Every field starts as an empty string and gwAuthType as "0". With "0", setHeaderMap leaves
     * the gwAuthType header out until a caller sets another value.
     */
    public HttpRequest2() {
        // 默认设置
        service = "";
        alias = "";
        methodName = "";
        token = "";
        appId = "";
        param = "";
        gwAuthType = "0";
        // The endpoint comes from the system property jdc.gateway.url when it is set, and falls
        // back to the built-in default otherwise.
        super.setUrl(System.getProperty("jdc.gateway.url", "https://gateway.example/mvc/jsfHttpGWP"));
        super.setMethod(NetworkConstant.HttpMethod.POST);
        super.setType(NetworkConstant.XUTILS_TYPE);
        // This sets the loading dialog through a static setter on NetworkConstant, so it applies
        // beyond this one request object.
        NetworkConstant.setDialog(CommonLoadingDialog.getInstanceDialog());
    }

    public final void setGwAuthType(String gwAuthType) {
        this.gwAuthType = gwAuthType;
    }

    public final void setService(String service) {
        this.service = service;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setParam(String param) {
        this.param = param;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    @Override
    public final void setBodyMap(HashMap<String, String> bodyMap) {
        // A fresh map is built on each call. Calling again after changing a setter value rebuilds
        // the body rather than patching the old one.
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("service", service);
        tempMap.put("alias", alias);
        tempMap.put("appId", appId);
        tempMap.put("method", methodName);
        tempMap.put("param", param);

        // 不用修改
        tempMap.put("client", "android");
        tempMap.put("osVersion", DeviceUtils.spilitSubString(android.os.Build.VERSION.RELEASE, 12));
        // The app name, client version and device UUID all come from the application singleton, so
        // it must already be created when the body is built.
        tempMap.put("appName", JDConvenienceApp.getInstance().getString(R.string.app_name));
        tempMap.put("clientVersion", PackageUtil.getPkgVersionName(JDConvenienceApp.getInstance()));
        tempMap.put("uuid", DeviceUtils.readDeviceUUID(JDConvenienceApp.getInstance()));
        tempMap.put("networkType", "");
        tempMap.put("clientIp", "1");
        tempMap.put("area", "8");
        tempMap.put("ticket", "");

        // A null argument keeps only the defaults. Passing {"ticket":"abc"}, for example, replaces
        // the empty ticket default and keeps every other entry.
        if (bodyMap != null) {// 如有覆盖
            tempMap.putAll(bodyMap);
        }
        super.setBodyMap(tempMap);
    }

    @Override
    public final void setHeaderMap(HashMap<String, String> headerMap) {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        // The token header is sent only when the token is neither null nor empty. The default ""
        // therefore sends no token.
        if (token != null && !"".equals(token)) {
            tempMap.put("token", token);
        }
        // pin and wsKey are added only while the app has a loginHelper. Without one, the request
        // carries no login identity unless the caller's map supplies it.
        if (JDConvenienceApp.getInstance().loginHelper != null) {
            tempMap.put("pin", JDConvenienceApp.getEncodedPin());
            tempMap.put("wsKey", JDConvenienceApp.getTrimmedA2());
        }
        // An auth type of "0" or null is treated as none, and the header is left out.
        if (gwAuthType != null && !"0".equals(gwAuthType)) {
            tempMap.put("gwAuthType", gwAuthType);
        }

        if (headerMap != null) {// 如有覆盖
            tempMap.putAll(headerMap);
        }
        super.setHeaderMap(tempMap);
    }

}
