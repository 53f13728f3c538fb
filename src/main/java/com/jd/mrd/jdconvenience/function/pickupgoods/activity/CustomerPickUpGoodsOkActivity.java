/*
 * Confirms that a customer has picked up one order. The order number comes from the "id" extra.
 * The screen can send two requests: orderSendAgain resends the pickup code and starts a 60-second
 * countdown that disables the resend text, and orderStateReturn submits the typed code as an MD5
 * hash. Both replies arrive in the same callbacks, which tell them apart by the end of requestTag.
 * A failed resend calls resetResendButton so the user can retry at once. A confirmed pickup sets
 * result 101 and closes the screen, and onDestroy cancels the shared countdown timer.
 */
package com.jd.mrd.jdconvenience.function.pickupgoods.activity;

import android.content.Intent;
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

public class CustomerPickUpGoodsOkActivity extends BaseActivity implements IHttpCallBack {
    private String logTag = "CustomerPickUpGoodsOkActivity";
    private TextView orderIdTv;
    private Button signBtn;
    TextView resendTv;
    EditText pickCodeEt;
    CountDownTimer countDownTimer;
    /**
     * Formats the operatorDate timestamp that both requests carry, taken when the tap happens.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String orderNum = null;
    String pickCode = null;
    //倒计时间
    private long totalMillis = 59999;
    private long intervalMillis = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_instore_sign_layout);
        Intent intent = getIntent();
        // The adapter puts the row's TextView text under "id" as a CharSequence, so it is read
        // back the same way and turned into a String.
        orderNum = intent.getCharSequenceExtra("id").toString();
        initTitleBack();
        setTitleText("客户提货");
        orderIdTv = (TextView) findViewById(R.id.sign_order_id);
        resendTv = (TextView) findViewById(R.id.instore_resend_msg);
        signBtn = (Button) findViewById(R.id.instore_check_sign);
        pickCodeEt = (EditText) findViewById(R.id.receive_search_edittext);

        orderIdTv.setText(orderNum);
        // Ticks once a second; while it runs the resend text is not clickable, and onFinish makes
        // it clickable again.
        countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are shown by integer division, e.g. 45800 ms gives "剩余45秒".
                resendTv.setText("剩余" + Long.toString(millisUntilFinished / 1000) + "秒");
                resendTv.setClickable(false);
            }

            @Override
            public void onFinish() {
                resendTv.setText("重新发送");
                resendTv.setClickable(true);
            }
        };

        // Besides the order number, the resend body carries producer and thirdCode from the
        // registration data; the countdown starts as soon as the request is queued, without
        // waiting for the reply.
        resendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新发送
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", "app.android.JDConvenience");
                jsonObject.put("operator", JDConvenienceApp.getTrimmedPin());
                jsonObject.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
                jsonObject.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
                jsonObject.put("operatorDate", dateFormat.format(new Date()));
                jsonObject.put("orderNum", orderNum);

                jsonArray.add(jsonObject);
                HttpRequest2 request = new HttpRequest2();
                // The callbacks route the reply by whether requestTag ends with orderSendAgain or
                // orderStateReturn.
                RequestSender.fillRequest(request, "orderSendAgain",jsonArray.toString(), "orderSendAgain", "0",
                        CustomerPickUpGoodsOkActivity.this);
                BaseManagment.perHttpRequest(request, CustomerPickUpGoodsOkActivity.this);
                countDownTimer.start();
            }
        });
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText().toString() yields "" rather than null for an empty field, so the empty
                // check is the one that stops a blank submit and shows the prompt toast.
                pickCode = pickCodeEt.getText().toString();
                if (pickCode != null && !"".equals(pickCode)) {
                    pickCodeEt.clearFocus();
                    // The field loses focus and the keyboard is hidden before the request, so the
                    // result toast is not covered.
                    hideKeyboard();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("source", "app.android.JDConvenience");
                    jsonObject.put("operator", JDConvenienceApp.getTrimmedPin());
                    jsonObject.put("operatorDate", dateFormat.format(new Date()));
                    jsonObject.put("orderNum", orderNum);
                    // Only the MD5 digest of the typed code is sent, never the code itself.
                    jsonObject.put("pickCode", Md5Util.md5(pickCode));
                    jsonObject.put("orderState", 2);

                    jsonArray.add(jsonObject);
                    HttpRequest2 request = new HttpRequest2();
                    RequestSender.fillRequest(request, "orderStateReturn", jsonArray.toString(), "orderStateReturn", "0",
                            CustomerPickUpGoodsOkActivity.this);
                    BaseManagment.perHttpRequest(request, CustomerPickUpGoodsOkActivity.this);
                } else {
                    ToastUtil.showToastText(getApplicationContext(), getString(R.string.instore_input_pickup_code), Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Stops a running countdown early and makes resend clickable again, so the user need not wait
     * out the minute after a failed resend.
     */
    private void resetResendButton() {
        countDownTimer.cancel();
        resendTv.setText("重新发送");
        resendTv.setClickable(true);
    }

    /**
     * 关闭软键盘
     */
    final void hideKeyboard()
    {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs an active input method and a focused view with a window token; otherwise
        // nothing is done.
        if (manager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onCancelCallBack(String requestTag)
    {

    }

    @Override
    public void onStartCallBack(String requestTag)
    {

    }

    @Override
    public <T> void onSuccessCallBack(T result, String requestTag)
    {
        // Gateway code 0 only means the call went through; the business result sits in the JSON
        // string held in data.
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
        if(wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(logTag, "====data:"+data);
            // Empty data, or data without its errorCode or callCode, counts as a failed call.
            JSONObject jsonObject = TextUtils.isEmpty(data) ? new JSONObject() : (JSONObject) JSONObject.parse(data);
            if(requestTag.endsWith("orderSendAgain")) {//重新发送
                // The resend reply reports its result in errorCode, while the pickup reply uses
                // callCode.
                int errorCode = jsonObject.getInteger("errorCode") != null ? jsonObject.getInteger("errorCode") : -1;
                // On success only a statistic and a log entry are recorded, and the countdown
                // keeps running.
                if (errorCode == 0) {
                    StatService.trackCustomKVEvent(this, "Customer_delivery_confirmation_Click", null);
                    JDLog.d(logTag, "====重新发送提货码成功！orderSendAgain");
                } else {
                    String errorMsg = getString(R.string.instore_send_pickup_code_fail);
                    ToastUtil.showToastText(this, errorMsg, Toast.LENGTH_SHORT);
                    resetResendButton();
                }
            } else {
                int callCode = jsonObject.getInteger("callCode") != null ? jsonObject.getInteger("callCode") : -1;
                if (callCode == 0) {
                    // A pickup counts as done only when callCode is 0 and resultData is the string
                    // "true"; the 101 result tells the list screen, which started this one with
                    // request code 1.
                    if(requestTag.endsWith("orderStateReturn") && !TextUtils.isEmpty(data)) {
                        String resultData = jsonObject.getString("resultData");
                        if ("true".equals(resultData)) {
                            StatService.trackCustomKVEvent(this, "Customer_delivery_confirmation_tuotou_Click", null);
                            ToastUtil.showToastText(this, getString(R.string.instore_sign_success), Toast.LENGTH_SHORT);

                            hideKeyboard();
                            setResult(101);
                            finish();
                        } else {
                            ToastUtil.showToastText(this, getString(R.string.instore_sign_fail), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    JDLog.d(logTag, "===获取失败:==="+ wgResponse.getCode()+":"+wgResponse.getMsg());
                    String errorMsg = "";
                    if(requestTag.endsWith("orderSendAgain")) {
                        errorMsg = getString(R.string.instore_send_pickup_code_fail);
                    }else if(requestTag.endsWith("orderStateReturn")) {
                        // Only callCode 16 together with resultData "false" gives the wrong-code
                        // message, e.g. callCode 16 with resultData missing falls back to the
                        // general sign-failure text.
                        String resultData = jsonObject.getString("resultData");
                        if ("false".equals(resultData) && callCode == 16) {
                            errorMsg = getString(R.string.instore_pickup_code_verify_fail);
                        }else {
                            errorMsg = getString(R.string.instore_sign_fail);
                        }

                    }
                    ToastUtil.showToastText(this, errorMsg, Toast.LENGTH_SHORT);
                }
            }

        } else {
            // A gateway-level failure on either request also resets the resend control, cancelling
            // any countdown in progress.
            JDLog.d(logTag, "=====wgResponse.getMsg()==="+ wgResponse.getCode()+":"+wgResponse.getMsg());
            if(requestTag.endsWith("orderSendAgain")) {
                ToastUtil.showToastText(this, getString(R.string.instore_send_pickup_code_fail), Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
            }
            resetResendButton();
        }
    }

    @Override
    public void onFailureCallBack(String errorMsg, String requestTag)
    {
        // A resend that failed sent nothing, so its countdown stops as after a failed reply.
        JDLog.d(logTag, " onFailureCallBack==="+errorMsg);
        // Every transport failure shows the same network-error toast; only a resend also resets
        // the countdown.
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
        if (requestTag.endsWith("orderSendAgain")) {
            resetResendButton();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancelled here so that no tick or finish callback updates views after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
