/*
 * Shows one order number taken from the launching intent and offers two server calls on it: a
 * resend of the pickup code and a check of a typed pickup code. Both calls build a one-element
 * JSON array, are filled by RequestSender and sent by BaseManagment with this activity as
 * callback, so every reply returns to onSuccessCallBack or onFailureCallBack and is told apart by
 * the end of its tag. A resend tap starts a countdown of just under a minute that keeps the resend
 * text unclickable; failure replies call resetResendButton to end it early. A confirmed check sets
 * result 101 and closes the screen.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.Md5Util;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在店签收：重新发送提货码、校验提货码
 */
public class InStoreSignActivity extends BaseActivity implements IHttpCallBack {

    /**
     * Used as the JDLog tag for every debug line in this screen.
     */
    private String logTag = InStoreSignActivity.class.getSimpleName();

    /**
     * Formats operatorDate to the second, from the current time at the moment each request is
     * built.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 订单号
    String orderId = null;

    // 提货码
    String pickupCode = null;

    // 签收订单号
    private TextView orderIdText;

    // 倒计时文字组件
    TextView resendMsgText;

    // 输入提货码
    EditText pickupCodeEdit;

    private Button checkSignButton;

    /**
     * With 1000 ms ticks the first onTick sees about 59999 ms and shows 59 seconds, because 59999
     * / 1000 truncates to 59.
     */
    private long totalTimeMillis = 59999L;
    private long tickIntervalMillis = 1000L;

    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_instore_sign_layout);
        // Read once here and reused by the order number row and by both requests; it is null when
        // the intent has no "orderId" extra.
        orderId = getIntent().getStringExtra("orderId");

        initTitleBack();
        setTitleText("在店查询");

        orderIdText = (TextView) findViewById(R.id.sign_order_id);
        resendMsgText = (TextView) findViewById(R.id.instore_resend_msg);
        checkSignButton = (Button) findViewById(R.id.instore_check_sign);
        pickupCodeEdit = (EditText) findViewById(R.id.receive_search_edittext);

        orderIdText.setText(orderId);

        // Created once and restarted by each resend tap; while it runs every tick keeps the resend
        // text unclickable, and onFinish or resetResendButton makes it clickable again.
        countDownTimer = new CountDownTimer(totalTimeMillis, tickIntervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                resendMsgText.setText("剩余" + Long.toString(millisUntilFinished / 1000) + "秒");
                // Set on every tick rather than once, so the text stays blocked for the whole
                // countdown.
                resendMsgText.setClickable(false);
            }

            @Override
            public void onFinish() {
                resendMsgText.setText("重新发送");
                resendMsgText.setClickable(true);
            }
        };

        // Setting a click listener makes the text clickable, so resend works before any countdown
        // has run.
        resendMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONArray params = new JSONArray();
                JSONObject param = new JSONObject();
                param.put("source", "app.android.JDConvenience");
                param.put("operator", JDConvenienceApp.getTrimmedPin());
                // Unlike the check request, this one also carries producer and thirdCode from the
                // registration data returned by getOrInitRegisterDto.
                param.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
                param.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
                param.put("operatorDate", dateFormat.format(new Date()));
                param.put("orderNum", orderId);
                params.add(param);

                HttpRequest2 httpRequest = new HttpRequest2<>();
                RequestSender.fillRequest(httpRequest, "orderSendAgain", params.toString(), "orderSendAgain",
                        "0", InStoreSignActivity.this);
                // The reply arrives later in onSuccessCallBack under the orderSendAgain tag; the
                // countdown below starts at once without waiting for it.
                BaseManagment.perHttpRequest(httpRequest, InStoreSignActivity.this);

                countDownTimer.start();
            }
        });

        checkSignButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getText().toString() does not yield null, so only an empty field is stopped; a
                // field of spaces passes and is sent.
                pickupCode = pickupCodeEdit.getText().toString();
                if (pickupCode == null || "".equals(pickupCode)) {
                    ToastUtil.showToastText(getApplicationContext(), getString(R.string.instore_input_pickup_code),
                            Toast.LENGTH_SHORT);
                    return;
                }
                // Clearing focus first takes the cursor out of the field; hideKeyboard then acts
                // only if some view still holds focus.
                pickupCodeEdit.clearFocus();
                hideKeyboard();

                JSONArray params = new JSONArray();
                JSONObject param = new JSONObject();
                param.put("source", "app.android.JDConvenience");
                param.put("operator", JDConvenienceApp.getTrimmedPin());
                param.put("operatorDate", dateFormat.format(new Date()));
                param.put("orderNum", orderId);
                // Only the Md5Util.md5 result of the typed code is placed in the request, not the
                // typed text itself.
                param.put("pickCode", Md5Util.md5(pickupCode));
                param.put("orderState", 2);
                params.add(param);

                HttpRequest2 httpRequest = new HttpRequest2<>();
                RequestSender.fillRequest(httpRequest, "orderStateReturn", params.toString(),
                        "orderStateReturn", "0", InStoreSignActivity.this);
                BaseManagment.perHttpRequest(httpRequest, InStoreSignActivity.this);
            }
        });
    }

    /**
     * Does nothing unless the input method is active and a focused view has a window token;
     * HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Cancelling first stops later onTick calls from writing a countdown back and disabling the
     * text again.
     */
    private void resetResendButton() {
        countDownTimer.cancel();
        resendMsgText.setText("重新发送");
        resendMsgText.setClickable(true);
    }

    /**
     * No loading state is shown, so the start and cancel callbacks do nothing.
     */
    @Override
    public void onStartCallBack(String tag) {
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        // The outer code of WGResponse is checked first; data holds a JSON string whose own
        // errorCode or callCode then decides the outcome.
        WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);
        int code = wgResponse.getCode();
        String msg = wgResponse.getMsg();
        if (code == 0) {
            String data = wgResponse.getData();
            JDLog.d(logTag, "====data:" + data);

            // Empty data, or data without its errorCode or callCode, counts as a failed call.
            JSONObject jsonObject = TextUtils.isEmpty(data) ? new JSONObject() : (JSONObject) JSONObject.parse(data);
            // Resend replies are judged by errorCode; every other tag, which here means the check
            // request, by callCode.
            if (tag.endsWith("orderSendAgain")) {
                int errorCode = jsonObject.getInteger("errorCode") != null ? jsonObject.getInteger("errorCode") : -1;
                if (errorCode == 0) {
                    StatService.trackCustomKVEvent(this, "To_store_query_confirmation_sent_Click", null);
                    JDLog.d(logTag, "====重新发送提货码成功！orderSendAgain");
                } else {
                    String resultMsg = getString(R.string.instore_send_pickup_code_fail);
                    ToastUtil.showToastText(InStoreSignActivity.this, resultMsg, Toast.LENGTH_SHORT);
                    // Ending the countdown lets the user resend at once after a refused resend.
                    resetResendButton();
                }
            } else {
                // Example: data {"callCode":16,"resultData":"false"} gives 16 and reaches the
                // wrong-code message below; {"callCode":0,"resultData":"true"} signs the order and
                // closes the screen.
                int callCode = jsonObject.getInteger("callCode") != null ? jsonObject.getInteger("callCode") : -1;
                if (callCode == 0) {
                    if (tag.endsWith("orderStateReturn")) {
                        if (!TextUtils.isEmpty(data)) {
                            boolean resultData = "true".equals(jsonObject.getString("resultData"));
                            if (resultData) {
                                StatService.trackCustomKVEvent(this, "To_the_store_to_check_tuotou_Click", null);

                                String resultMsg = getString(R.string.instore_sign_success);
                                ToastUtil.showToastText(InStoreSignActivity.this, resultMsg, Toast.LENGTH_SHORT);
                                hideKeyboard();
                                // Result 101 makes the list screen reload both order lists when it
                                // started this screen with request code 1.
                                setResult(101);
                                finish();
                            } else {
                                // callCode 0 with resultData other than "true" keeps the screen
                                // open so another code can be typed.
                                String resultMsg = getString(R.string.instore_sign_fail);
                                ToastUtil.showToastText(InStoreSignActivity.this, resultMsg, Toast.LENGTH_SHORT);
                            }
                        }

                    }

                } else {
                    JDLog.d(logTag, "===获取失败:===" + code + ":" + msg);
                    // resultData为false且callCode为16时：提货码验证失败
                    String resultMsg = "";
                    if (tag.endsWith("orderSendAgain")) {
                        resultMsg = getString(R.string.instore_send_pickup_code_fail);
                    } else if (tag.endsWith("orderStateReturn")) {
                        // Only callCode 16 together with resultData "false" gets the wrong-code
                        // message; any other nonzero callCode, including -1 for missing data, gets
                        // the general sign failure.
                        if ("false".equals(jsonObject.getString("resultData")) && callCode == 16) {
                            resultMsg = getString(R.string.instore_pickup_code_verify_fail);
                        } else {
                            resultMsg = getString(R.string.instore_sign_fail);
                        }
                    }

                    ToastUtil.showToastText(InStoreSignActivity.this, resultMsg, Toast.LENGTH_SHORT);
                }
            }

        } else {
            JDLog.d(logTag, "=====wgResponse.getMsg()===" + code + ":" + msg);
            if (tag.endsWith("orderSendAgain")) {
                ToastUtil.showToastText(InStoreSignActivity.this, getString(R.string.instore_send_pickup_code_fail),
                        Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToastText(InStoreSignActivity.this, getString(R.string.pub_request_failed),
                        Toast.LENGTH_SHORT);
            }
            // Runs for either tag, so a failed check reply also ends a running resend countdown.
            resetResendButton();
        }
    }

    @Override
    public void onFailureCallBack(String msg, String tag) {
        JDLog.d(logTag, " onFailureCallBack===" + msg);
        // Shown for both tags; a failed check leaves the field and screen as they are so it can be
        // tried again.
        ToastUtil.showToastText(InStoreSignActivity.this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
        // A resend that failed sent nothing, so its countdown stops as after a failed reply.
        if (tag.endsWith("orderSendAgain")) {
            resetResendButton();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep updating resendMsgText after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onCancelCallBack(String tag) {
    }
}
