/*
 * Verify-code screen for the wallet account, run in three server steps. The get-code view asks the
 * server to send a code, and the submit button sends the typed code to validateVerifyCode. A valid
 * code triggers getValidateStr, whose reply opens ModifyAccountWebView with three signed values.
 * Every reply arrives in onSuccessCallBack and is routed by the suffix of its flag.
 * countDownTimer, verifyCodeInput and getCodeView are package-private so the click listeners and
 * VerifyCountDownTimer can use them.
 */
package com.jd.mrd.jdconvenience.function.bindaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;

import java.util.regex.Pattern;

public class ModifyAccountActivity extends BaseActivity implements View.OnClickListener, IHttpCallBack {

    private String logTag = getClass().getSimpleName();

    CountDownTimer countDownTimer;

    /**
     * 59999 ms. Each tick shows millisUntilFinished / 1000, so the first one shows 59 seconds.
     */
    private long countDownTotalMillis = 60 * 1000 - 1;

    private long countDownIntervalMillis = 1000;

    EditText verifyCodeInput;

    private Button submitButton;

    TextView getCodeView;

    /**
     * Accepts 4 to 6 ASCII digits and nothing else. "1234" and "123456" pass; "123", "1234567" and
     * "12a4" fail.
     */
    public static boolean isValidCode(String str) {
        return Pattern.compile("^\\d{4,6}$")
                .matcher(str).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_layout);

        initTitleBack();
        setTitleText("钱包账户");

        getCodeView = (TextView) findViewById(R.id.get_verify_code);
        verifyCodeInput = (EditText) findViewById(R.id.verify_code_edittext);
        submitButton = (Button) findViewById(R.id.submit_verify_code);

        // Created once here. The same timer is started by each get-code click, and cancelled on a
        // send failure and in onDestroy.
        countDownTimer = new VerifyCountDownTimer(this, countDownTotalMillis, countDownIntervalMillis);

        getCodeView.setOnClickListener(new GetCodeClickListener(this));
        submitButton.setOnClickListener(new SubmitCodeClickListener(this));
    }

    @Override
    public <T> void onSuccessCallBack(T o, String flag) {
        // The reply is read in two layers: first the WGResponse gateway code, then an errorCode
        // inside its data JSON.
        WGResponse wgResponse = MyJSONUtil.parseObject(o.toString(), WGResponse.class);

        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(logTag, "====data:" + data);
            JSONObject object = (JSONObject) JSONObject.parse(data);
            int errorCode = object.getInteger("errorCode");

            if (errorCode == 0 || flag.endsWith("sendVerifyCodeWithPin")) {
                // A send failure goes on to its branch below, which resets the countdown.
                // The suffix is matched because the stored flag may carry more text before the
                // method name.
                if (flag.endsWith("getValidateStr")) {
                    if (!TextUtils.isEmpty(data)) {
                        // These three values go out as extras. ModifyAccountWebView posts them as
                        // form fields and stops if any of them is null.
                        String signType = object.getString("signType");
                        String signData = object.getString("signData");
                        String encryptData = object.getString("encryptData");

                        Intent intent = new Intent();
                        intent.setClass(this, ModifyAccountWebView.class);
                        intent.putExtra("url", "https://pay.example/wallet/flow/request.htm");
                        intent.putExtra("signType", signType);
                        intent.putExtra("signData", signData);
                        intent.putExtra("encryptData", encryptData);
                        startActivity(intent);
                    }
                } else if (flag.endsWith("validateVerifyCode")) {
                    if (!TextUtils.isEmpty(data)) {
                        // parseBoolean is true only for "true", in any letter case. A missing
                        // value gives null and so false, which counts as a wrong code.
                        boolean validate = Boolean.parseBoolean(object.getString("validate"));
                        JDLog.d(logTag, "validate====" + validate);

                        if (!validate) {
                            ToastUtil.showToastText(this, "验证码错误！", Toast.LENGTH_SHORT);
                        } else {
                            // A valid code leads to the second request, whose reply comes back
                            // here under the getValidateStr flag.
                            JSONArray array = new JSONArray();
                            array.add(new JSONObject().fluentPut("source", "app.android.JDConvenience")
                                    .fluentPut("pin", JDConvenienceApp.getTrimmedPin()));
                            HttpRequest2 request = new HttpRequest2<>();
                            RequestSender.fillRequest(request, "getValidateStr", array.toString(), "getValidateStr", "0", this);
                            BaseManagment.perHttpRequest(request, this);
                        }
                    }
                } else if (flag.endsWith("sendVerifyCodeWithPin")) {
                    // On success the countdown that the click started keeps running.
                    if (errorCode == 0) {

                        JDLog.d(logTag, "====发送手机验证码成功！orderSendAgain");

                    } else {

                        ToastUtil.showToastText(this, getString(R.string.verif_code_sending_failed), Toast.LENGTH_SHORT);

                        // Undoes the click's countdown and restores the label and clickability the
                        // same way VerifyCountDownTimer.onFinish does, so a new code can be
                        // requested.
                        countDownTimer.cancel();
                        getCodeView.setText("获取验证码");
                        getCodeView.setClickable(true);

                    }
                }
            } else {
                // Reached when errorCode isn't 0 for a validate or getValidateStr reply.
                JDLog.d(logTag, "===获取失败:===" + wgResponse.getCode() + ":" +
                        wgResponse.getMsg());

                ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed),
                        Toast.LENGTH_SHORT);
            }
        } else {
            // Gateway-level failure: the WGResponse code isn't 0, whatever the flag.
            JDLog.d(logTag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" +
                    wgResponse.getMsg());

            ToastUtil.showToastText(this, getString(R.string.pub_request_failed),
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super, so no later tick writes to getCodeView after the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onFailureCallBack(String err, String flag) {
        JDLog.d(logTag, " onFailureCallBack===" + err);
        // Shows the same toast for every flag and leaves the countdown running. After a failed
        // send, the get-code view stays locked until the timer ends.
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void onStartCallBack(String flag) {

    }

    @Override
    public void onCancelCallBack(String flag) {

    }

}
