/*
 * Shows two phone rows, a fixed service number from the layout and a site phone fetched from the
 * server, and dials either one on tap. onCreate sends one getStaffInfo request for the current
 * user's pin. onSuccessCallBack fills in and shows the site row, then sets hasSitePhone, which
 * gates dialing that row. Network errors, gateway errors and an empty payload each show a
 * different toast.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

public class ContactJDActivity extends BaseActivity {
    private final String logTag = getClass().getSimpleName();

    TextView jdPhoneText;

    TextView sitePhoneText ;

    RelativeLayout jdPhoneLayout ;

    RelativeLayout sitePhoneLayout;
    /**
     * Becomes true only when the response carries a non-null phone; until then taps on the site
     * row are ignored.
     */
    private boolean hasSitePhone = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rela_tel_jd:
                StatService.trackCustomKVEvent(this, "Jingdong_contact_customer_service_contact_page_hits", null);
                // Dials whatever text the layout put in jdPhoneText. ACTION_CALL places the call
                // directly and needs the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + jdPhoneText.getText())));
                break;
            case R.id.rela_tel_site:
                if(hasSitePhone){
                    StatService.trackCustomKVEvent(this, "Jingdong_page_contact_contact_webmaster_hits", null);
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + sitePhoneText.getText())));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_jd);
        initTitleBack();
        setTitleText(getString(R.string.contact_jd));

        jdPhoneText = (TextView) findViewById(R.id.text_tel_jd);
        sitePhoneText = (TextView) findViewById(R.id.text_tel_site);
        jdPhoneLayout = (RelativeLayout) findViewById(R.id.rela_tel_jd);
        sitePhoneLayout = (RelativeLayout) findViewById(R.id.rela_tel_site);

        jdPhoneLayout.setOnClickListener(this);
        sitePhoneLayout.setOnClickListener(this);

        HttpRequest2<String> request = new HttpRequest2<String>();
        // The parameter is a one-element JSON array holding the trimmed pin, for example ["abc"]
        // for pin abc. The key getStaffInfo is matched again in onSuccessCallBack.
        RequestSender.fillRequest(request, "getStaffInfo", "[\"" + JDConvenienceApp.getTrimmedPin()+"\"]", "getStaffInfo", "0", this);
        BaseManagment.perHttpRequest(request, this);
    }

    @Override
    public void onFailureCallBack(String errorMsg, String methodKey) {
        super.onFailureCallBack(errorMsg, methodKey);

        JDLog.d(logTag, "onFailureCallBack" + errorMsg.toString());
        // Every failed request gets the same network-error toast, and the site row stays as the
        // layout set it.
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public <T> void onSuccessCallBack(T data, String methodKey) {

        JDLog.d(logTag, "onSuccessCallBack" + data.toString());
        WGResponse baseResponse = MyJSONUtil.parseObject(data.toString(), WGResponse.class);
        // Code 0 means the gateway call succeeded; the result itself comes back as a JSON string
        // in data.
        if (baseResponse.getCode() == 0){

            String dataStr = baseResponse.getData();
            JDLog.d(logTag, "====data:" + dataStr);

            // Only responses whose key ends with getStaffInfo are handled; any other key is
            // ignored without a message.
            if(methodKey.endsWith("getStaffInfo")){
                JDLog.d(logTag, "getStaffInfo response" + dataStr);
                if (!TextUtils.isEmpty(dataStr)) {
                    JSONObject jsonBody = (JSONObject)JSONObject.parse(dataStr);
                    String phone = jsonBody.getString("phone");
                    // A missing phone key leaves the site row as the layout set it and dialing
                    // disabled, with no toast.
                    if(phone!=null){
                        sitePhoneText.setText(phone);
                        sitePhoneLayout.setVisibility(View.VISIBLE);
                        hasSitePhone = true;
                    }

                } else {
                    // A successful call with an empty payload counts as a failed method call.
                    ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
                }
            }
        }else {
            JDLog.d(logTag, "=====wgResponse.getMsg()===" + baseResponse.getCode() + ":" + baseResponse.getMsg());
            ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }

}
