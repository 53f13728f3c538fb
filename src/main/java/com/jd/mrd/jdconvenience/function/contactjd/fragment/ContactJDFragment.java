/*
 * Shows two phone numbers and places a call to either one when its row is tapped. The first number
 * is never set in this class. The site number is filled in at runtime: onCreateView sends a
 * getStaffInfo request keyed by the current user's trimmed pin, and onSuccessCallBack writes the
 * phone from the returned data into that text view. A network failure, a non-zero response code or
 * empty data each ends in a short toast instead of a number.
 */
package com.jd.mrd.jdconvenience.function.contactjd.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

/**
 * 联系人 Fragment
 */
public class ContactJDFragment extends BaseFragment {
    private final String tag = this.getClass().getSimpleName();

    TextView telJdText, telSiteText;
    RelativeLayout telJdZone, telSiteZone;
    View rootView;
    private boolean staffPhoneLoaded = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_tel_jd:
                StatService.trackCustomKVEvent(hostActivity, "Jingdong_contact_customer_service_contact_page_hits", null);
                // The number is read from the view at tap time, so the site row dials whatever the
                // response has written there by then. ACTION_CALL dials directly and needs the
                // call-phone permission.
                Intent callServerIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telJdText.getText()));
                startActivity(callServerIntent);
                break;
            case R.id.rela_tel_site:
                StatService.trackCustomKVEvent(hostActivity, "Jingdong_page_contact_contact_webmaster_hits", null);
                Intent callSiteIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telSiteText.getText()));
                startActivity(callSiteIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_jd, container, false);
        telJdText = (TextView) rootView.findViewById(R.id.text_tel_jd);
        telSiteText = (TextView) rootView.findViewById(R.id.text_tel_site);
        telJdZone = (RelativeLayout) rootView.findViewById(R.id.rela_tel_jd);
        telSiteZone = (RelativeLayout) rootView.findViewById(R.id.rela_tel_site);
        // The fragment itself handles both clicks through onClick, which switches on the id of the
        // tapped view.
        telJdZone.setOnClickListener(ContactJDFragment.this);
        telSiteZone.setOnClickListener(ContactJDFragment.this);
        HttpRequest2<String> request = new HttpRequest2<String>();
        // The parameter text is a JSON array whose only element is the pin as a string, so a pin
        // of abc gives ["abc"].
        RequestSender.fillRequest(request, "getStaffInfo", "[\"" + JDConvenienceApp.getTrimmedPin() + "\"]", "getStaffInfo", "0", this);
        BaseManagment.perHttpRequest(request, hostActivity);
        return rootView;
    }

    @Override
    public void onFailureCallBack(String errorMsg, String methodName) {
        super.onFailureCallBack(errorMsg, methodName);
        JDLog.d(tag, "onFailureCallBack" + errorMsg.toString());
        ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String methodName) {
        JDLog.d(tag, "onSuccessCallBack" + result.toString());
        JSONObject jsonObject;
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
        // Code 0 marks success. Any other code is logged together with its message, and a
        // request-failed toast is shown.
        if (wgResponse.getCode() == 0) {
            String resultData = wgResponse.getData();
            JDLog.d(tag, "====data:" + resultData);
            // Only getStaffInfo responses update the view; responses for any other method name are
            // logged and then ignored.
            if (methodName.endsWith("getStaffInfo")) {
                JDLog.d(tag, "getStaffInfo response" + resultData);
                if (!TextUtils.isEmpty(resultData)) {
                    // The data is parsed as a JSON object and its phone field becomes the site
                    // number. If the field is missing the value is null, which leaves the text
                    // view empty.
                    jsonObject = (JSONObject) JSONObject.parse(resultData);
                    String phone = jsonObject.getString("phone");
                    telSiteText.setText(phone);
                    staffPhoneLoaded = true;
                } else {
                    ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
                }
            }
        } else {
            JDLog.d(tag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
            ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }

}
