/*
 * Shows whether the user's store is open and lets the user close it, or start reopening it,
 * through a checkbox. onCreate fires getStaffInfo to learn the user's phone. It then sets the
 * checkbox and notice from the store status cached in the app's register DTO. Clicking while open
 * asks for confirmation and sends storeOperateSwitch with status 1. Clicking in any other state
 * shows an identification dialog whose code depends on whether a phone is known. onSuccessCallBack
 * routes each reply by its funcName suffix, stores the phone, and after a successful switch
 * updates the cached status, the checkbox and the notice.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.DialogConfirm2;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.mainmenu.dialog.DialogIdentification;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

public class ShopActivity extends BaseActivity {
    private boolean isOpen;
    CheckBox shopCheckBox;
    private TextView introductionTextView;

    private DialogIdentification identificationDialog;
    private String tag = this.getClass().getSimpleName();
    /**
     * Status codes as sent in storeOperateSwitch and kept in the cached register DTO. onCreate
     * matches the same values as the literals 1, 2 and 3.
     */
    final Integer statusClosed = 1;
    private final Integer statusSuspended = 2;
    final Integer statusOpened = 3;
    Integer storeStatus;
    /**
     * Set from the getStaffInfo reply. It stays null when the reply has no phone or an empty one,
     * and that choice selects the no-phone dialog codes.
     */
    String phone = null;
    /**
     * Codes handed to DialogIdentification. The notice pair is used after a successful switch and
     * the call pair on clicks when the store is not open. In each pair, the code is picked by
     * whether phone is known.
     */
    private final int phoneNoticeCode = 104;
    private final int phoneCallCode = 105;
    private final int noPhoneNoticeCode = 106;
    private final int noPhoneCallCode = 107;

    /**
     * Does nothing once the activity is finishing. Each call builds a fresh dialog that outside
     * touches and back cannot cancel. It sets a title only when titleMsg is non-null.
     */
    final void showIdentificationDialog(int callCode, String phone, String titleMsg) {
        if (!this.isFinishing()) {
            identificationDialog = new DialogIdentification(this, callCode);
            identificationDialog.setCanceledOnTouchOutside(false);
            identificationDialog.setCancelable(false);
            identificationDialog.setPhoneNumber(phone);
            if (titleMsg != null)
                identificationDialog.setTitleMessage(titleMsg);
            identificationDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_setting);
        StatService.trackCustomKVEvent(this,"my_store_settings_click", null);

        HttpRequest2 request = new HttpRequest2();
        // The body is a JSON array holding just the trimmed pin. The fourth argument is the name
        // that onSuccessCallBack's suffix check uses to route this reply.
        RequestSender.fillRequest(request, "getStaffInfo", "[\"" + JDConvenienceApp.getTrimmedPin() + "\"]", "getStaffInfo", "0", this);
        BaseManagment.perHttpRequest(request, ShopActivity.this);

        initTitleBack();
        setTitleText(this.getString(R.string.store_status));
        shopCheckBox = (CheckBox) findViewById(R.id.checkbox_shop);
        introductionTextView = (TextView) findViewById(R.id.shop_introduction_tv);
        // The initial state comes from the cached register DTO, not from the server. A null status
        // skips the switch and leaves the checkbox and notice as the layout sets them.
        storeStatus = JDConvenienceApp.getOrInitRegisterDto().getStoreStatus();

        if (storeStatus != null) {
            //1:停用中,2:已停用,3:营业中
            switch (storeStatus) {
                case 1:
                case 2:
                    isOpen = false;
                    shopCheckBox.setChecked(false);
                    introductionTextView.setText(R.string.shop_closed_notice);
                    break;
                case 3:
                    isOpen = true;
                    shopCheckBox.setChecked(true);
                    break;
                // Any status other than 1, 2 or 3 closes the screen.
                default:
                    finish();
                    break;
            }
        }

        shopCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an open store is closed straight from here. Any other status, including
                // null, takes the identification dialog path.
                if (storeStatus == statusOpened) {
                    DialogConfirm2 my_dialog = new DialogConfirm2(ShopActivity.this, R.style.dialog_style, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1000: // 确定，关闭店铺
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("source", "app.android.JDConvenience");
                                    jsonObject.put("pin", JDConvenienceApp.getTrimmedPin());
                                    jsonObject.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
                                    jsonObject.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
                                    // Requests status 1. The reply is handled while storeStatus
                                    // still reads 3, and that value picks the close branch in
                                    // onSuccessCallBack.
                                    jsonObject.put("operateStatus", statusClosed.toString());
                                    jsonArray.add(jsonObject);

                                    HttpRequest2 request = new HttpRequest2();
                                    RequestSender.fillRequest(request, "storeOperateSwitch", jsonArray.toString(), "storeOperateSwitch", "0", ShopActivity.this);
                                    BaseManagment.perHttpRequest(request, ShopActivity.this);
                                    break;
                            }
                        }
                    }, 1000, 1001);

                    my_dialog.setInfoString(ShopActivity.this.getString(R.string.close_shop_confirmation));
                    my_dialog.setCanceledOnTouchOutside(true);
                    my_dialog.show();
                } else {
                    // Picks the call code by whether getStaffInfo has produced a phone. Until that
                    // reply arrives, phone is still null, so the no-phone code is used.
                    if (phone != null) {
                        showIdentificationDialog(phoneCallCode, phone, null);
                } else {
                        showIdentificationDialog(noPhoneCallCode, null, null);
                    }
                }

                // Undoes the checkbox's own toggle from the click. The checkbox only changes state
                // when the server confirms the switch, in onSuccessCallBack.
                shopCheckBox.toggle();
            }
        });


    }

    /**
     * Left empty, so start events do nothing on this screen.
     */
    @Override
    public void onStartCallBack(String funcName) {

    }

    @Override
    public void onFailureCallBack(String msg, String funcName) {
        JDLog.d(tag, " onFailureCallBack===" + msg);
        ToastUtil.showToastText(this, this.getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    /**
     * Left empty, so cancel events do nothing on this screen.
     */
    @Override
    public void onCancelCallBack(String funcName) {

    }

    @Override
    public <T> void onSuccessCallBack(T result, String funcName) {

        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);

        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "====data:" + data);
            // The data string is parsed once here and read by both branches below.
            JSONObject jsonObject = (JSONObject) JSONObject.parse(data);

            // Routing matches the names passed as the fourth argument to fillRequest, so each kind
            // of request is handled in its own branch.
            if (funcName.endsWith("getStaffInfo")) {
                if (!TextUtils.isEmpty(data)) {
                    String phoneNumber = jsonObject.getString("phone");
                    // An empty phone string is stored as null, so later checks separate null from
                    // a real number.
                    if (phoneNumber == null || "".equals(phoneNumber)) phone = null;
                    else
                        phone = phoneNumber;
                } else {
                    ToastUtil.showToastText(this, this.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
                }
            } else if (funcName.endsWith("storeOperateSwitch")) {
                if (!TextUtils.isEmpty(data)) {
                    // This is the service's errorCode inside data. The gateway code was already
                    // checked above.
                    Integer errorCode = jsonObject.getInteger("errorCode");
                    if (errorCode == 0) {
                        // The branch follows the status before the switch: 3 becomes 1, and 1
                        // becomes 3. Status 2 matches neither branch, so only the setChecked call
                        // below runs and the state stays as it was.
                        if (storeStatus == statusOpened) {
                            // The cached DTO is updated as well, so reopening the screen starts
                            // from the new status.
                            JDConvenienceApp.getOrInitRegisterDto().setStoreStatus(statusClosed);
                            isOpen = false;
                            storeStatus = statusClosed;
                            //停用时需要进行电话号码提示
                            if (phone == null || "".equals(phone)) {
                                showIdentificationDialog(noPhoneNoticeCode, phone, ShopActivity.this.getString(R.string.shop_closed));
                            } else {
                                showIdentificationDialog(phoneNoticeCode, phone, ShopActivity.this.getString(R.string.shop_closed));
                            }
                            introductionTextView.setText(R.string.shop_closed_notice);

                            StatService.trackCustomKVEvent(this,"store_close_click", null);

                        } else if (storeStatus == statusClosed) {
                            JDConvenienceApp.getOrInitRegisterDto().setStoreStatus(statusOpened);
                            isOpen = true;
                            storeStatus = statusOpened;
                            if (phone == null || "".equals(phone)) {
                                showIdentificationDialog(noPhoneNoticeCode, phone, ShopActivity.this.getString(R.string.shop_opened));
                            } else {
                                showIdentificationDialog(phoneNoticeCode, phone, ShopActivity.this.getString(R.string.shop_opened));
                            }
                            introductionTextView.setText(R.string.close_shop_introduction);

                            StatService.trackCustomKVEvent(this,"store_open_click", null);
                        }
                        // Reapplies isOpen to the checkbox whichever branch ran.
                        shopCheckBox.setChecked(isOpen);
                    } else {
                        JDLog.d(tag, "===获取失败:===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
                        ToastUtil.showToastText(this, this.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToastText(this, this.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
                }
            }
        } else {
            JDLog.d(tag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
            ToastUtil.showToastText(this, this.getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }
}
