/*
 * Checks what RequestSender.fillRequest puts into an HttpRequest2 after a password login whose pin
 * has spaces around it. The URL comes from the jdc.gateway.url property. The tag is passed
 * through. The body holds a fixed service and alias plus the given method and param. The pin
 * header is the percent-encoded UTF-8 of the trimmed pin, and wsKey equals
 * JDConvenienceApp.getTrimmedA2(). The request is only filled in, never sent, and the login
 * callbacks are left empty.
 */
package com.jd.mrd.jdconvenience.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.network_common.Interface.IHttpCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    @After
    public void clearSetting() {
        // Cleared after each test so later tests in the same JVM do not read this address.
        System.clearProperty("jdc.gateway.url");
    }

    @Test
    public void aGatewayCallCarriesTheMethodAndParamAndTheSignedInPinAndA2() {
        // Port 1 takes no connections; it does not matter here because the test only reads back
        // the URL that fillRequest stored.
        System.setProperty("jdc.gateway.url", "http://127.0.0.1:1/mvc/jsfHttpGWP");
        JDConvenienceApp.getInstance().loginHelper.JDLoginWithPassword(" 店长 ", "pwd", null, true, new OnLoginCallback() {
            public void onSuccess() {
            }

            public void onError(String error) {
            }

            public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
            }

            public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
            }
        });
        HttpRequest2<String> request = new HttpRequest2<>();
        IHttpCallBack callBack = new IHttpCallBack() {
            public <T> void onSuccessCallBack(T t, String tag) {
            }

            public void onFailureCallBack(String msg, String tag) {
            }

            public void onCancelCallBack(String tag) {
            }

            public void onStartCallBack(String tag) {
            }
        };

        // The arguments are the method, its param, the tag, "0" and the callback; the assertions
        // below show which of them lands where.
        RequestSender.fillRequest(request, "getAccountByErpAccount", "{\"pin\":\"店长\"}", "getAccount", "0", callBack);

        assertEquals("http://127.0.0.1:1/mvc/jsfHttpGWP", request.getUrl());
        assertEquals("getAccount", request.getTag());
        HashMap<String, String> body = request.getBodyMap();
        assertEquals("com.jd.selfD.backend.saf.BmBusinessJsf", body.get("service"));
        assertEquals("selfd-ql-china", body.get("alias"));
        assertEquals("getAccountByErpAccount", body.get("method"));
        assertEquals("{\"pin\":\"店长\"}", body.get("param"));
        HashMap<String, String> headers = request.getHeaderMap();
        // This is the UTF-8 percent-encoding of the pin with its surrounding spaces trimmed.
        assertEquals("%E5%BA%97%E9%95%BF", headers.get("pin"));
        assertEquals(JDConvenienceApp.getTrimmedA2(), headers.get("wsKey"));
        // Neither a token header nor a gwAuthType header is added to a gateway call.
        assertFalse(headers.containsKey("token"));
        assertFalse(headers.containsKey("gwAuthType"));
    }
}
