/*
 * Collects the first page of a registration form. It restores a saved draft, loads an industry
 * list from the server and sends a phone verification code. On the next step it logs in with the
 * entered account before checking the remaining fields. Every server reply arrives in
 * onSuccessCallBack and is routed by request tag, so the handlers share state through fields such
 * as verifyCode, verifyPhone, regionNames and industryList. The next step runs in a fixed order: a
 * local username and password check, a password login, a validatePin request, then field
 * validation, the page switch and saveState. The address region and a newly registered account
 * come back through onActivityResult under request codes 0 and 1.
 */
package com.jd.mrd.jdconvenience.function.register.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.entity.Errorinfo;
import com.jd.mrd.jdconvenience.function.register.activity.AddressSelectionActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterJdAccountActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpParseObject;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.mrd.security.sdk.LoginKit;
import com.jd.selfD.domain.bm.BmIndustryInfo;
import com.jd.selfD.domain.bm.dto.BmIndustryResDto;
import com.jd.selfD.domain.bm.dto.BmSendVerifyCodeResDto;
import com.jd.selfD.domain.bm.dto.BmValidatePinResDto;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Serves as both the HTTP callback and the response parser for its own getIndustry, sendVerifyCode
 * and validatePin requests. Each one is told apart only by the request tag passed to
 * onSuccessCallBack.
 */
public class BasicInfoFragment extends BaseFragment implements IHttpParseObject {

    /**
     * Log tag taken from the runtime class name, used by every JDLog call here.
     */
    final String tag = getClass().getSimpleName();

    private View rootView;
    private View regionLayout;
    private TextView addressRegionTv;
    EditText usernameEt;
    EditText passwordEt;
    EditText phoneEt;
    private EditText verifCodeEt;
    private EditText addressEt;
    EditText industryEt;
    private TextView registerJdAccountTv;
    TextView getVerifCodeTv;

    private Spinner industrySpinner;
    private ArrayAdapter<String> industryAdapter;
    private List<BmIndustryInfo> industryList;

    private TextView previousStepTv;
    private TextView nextStepTv;

    private SharedPreferences prefs;

    /**
     * Taken from the application instance in onCreateView and used only by the next-step login.
     */
    WJLoginHelper loginHelper;
    /**
     * Created once in onCreateView and started after each successful code send. It is cancelled in
     * onDestroyView.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shared between the click handlers and the server callbacks. saveState writes username and
     * phone to the draft, but password is never stored or restored.
     */
    String username;
    String password;
    String phone;
    /**
     * The code the server returned and the phone number it was sent to. Both stay null until a
     * send succeeds, and the next step accepts the entered code only if both match.
     */
    private String verifyCode;
    private String verifyPhone;
    /**
     * Stays null until address selection returns RESULT_OK, so a region restored only from the
     * draft has names but no ids.
     */
    private ArrayList<Integer> regionIds;
    private ArrayList<String> regionNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_basic_info, container, false);
        regionLayout = rootView.findViewById(R.id.address_region_lay);
        usernameEt = (EditText) rootView.findViewById(R.id.username_et);
        passwordEt = (EditText) rootView.findViewById(R.id.password_et);
        phoneEt = (EditText) rootView.findViewById(R.id.phone_et);
        verifCodeEt = (EditText) rootView.findViewById(R.id.verif_code_et);
        addressEt = (EditText) rootView.findViewById(R.id.address_et);
        industryEt = (EditText) rootView.findViewById(R.id.industry_et);
        addressRegionTv = (TextView) rootView.findViewById(R.id.address_region_tv);
        registerJdAccountTv = (TextView) rootView.findViewById(R.id.register_jd_account_tv);
        getVerifCodeTv = (TextView) rootView.findViewById(R.id.get_verif_code_tv);
        previousStepTv = (TextView) rootView.findViewById(R.id.previous_step_tv);
        nextStepTv = (TextView) rootView.findViewById(R.id.next_step_tv);
        industrySpinner = (Spinner) rootView.findViewById(R.id.industry_spinner);

        // Restores the draft written by saveState. The password field is always left empty.
        prefs = PreferenceUtil.getRegisterDraftPreferences();
        usernameEt.setText(prefs.getString("username", ""));
        phoneEt.setText(prefs.getString("phone", ""));
        addressEt.setText(prefs.getString("address", ""));
        industryEt.setText(prefs.getString("industry", ""));
        regionNames = new ArrayList<>();
        // The draft holds at most four region levels, under keys regionName0 to regionName3.
        // Missing keys are skipped, so the list holds only the levels that were stored.
        for (int i = 0; i < 4; i++) {
            String regionName = prefs.getString("regionName" + i, null);
            if (regionName == null) {
                continue;
            }
            regionNames.add(regionName);
        }
        updateRegionText();

        // Index 0 is a placeholder prompt. The server industries are appended after it and an
        // "other" entry goes last, so three industries give a count of 5 with the manual-entry
        // item at index 4.
        industryAdapter = new ArrayAdapter<>(hostActivity, R.layout.item_register_spinner);
        industryAdapter.add("请选择所属行业");
        industrySpinner.setAdapter(industryAdapter);

        JSONObject param = new JSONObject();
        param.put("source", "app.android.JDConvenience");
        JDLog.d(tag, "===getIndustry=== param:" + param);
        HttpRequest2<String> httpRequest = new HttpRequest2<>();
        RequestSender.fillRequest(httpRequest, "getIndustry", param.toString(),
                "getIndustry", "0", this);
        httpRequest.setShowDialog(false);
        BaseManagment.perHttpRequest(httpRequest, hostActivity);

        loginHelper = JDConvenienceApp.getInstance().loginHelper;

        int millisInFuture = 60000;
        int countDownInterval = 1000;
        // Runs 60 seconds and ticks once per second. A tick at 59500 ms left shows 59 seconds,
        // because the integer division drops the fraction.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                getVerifCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button that was made unclickable when the
                // code was sent.
                getVerifCodeTv.setText(R.string.get_verif_code);
                getVerifCodeTv.setClickable(true);
            }
        };

        industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last item stands for "other" and needs a manual entry.
                if (position == parent.getCount() - 1) {
                    industryEt.setVisibility(View.VISIBLE);
                } else {
                    industryEt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Request code 0 opens address selection. The chosen ids and names come back in
        // onActivityResult.
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, AddressSelectionActivity.class);
                ((FragmentActivity) hostActivity).startActivityFromFragment(BasicInfoFragment.this, intent, 0);
            }
        });

        // Request code 1 opens account registration. The new account's phone number comes back as
        // the username.
        registerJdAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, RegisterJdAccountActivity.class);
                ((FragmentActivity) hostActivity).startActivityFromFragment(BasicInfoFragment.this, intent, 1);
            }
        });

        getVerifCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is copied into phone only when it passes the check, so the
                // sendVerifyCode reply can pair the returned code with the number it was sent to.
                if (isPhoneValid()) {
                    phone = phoneEt.getText().toString();
                    JSONObject param = new JSONObject();
                    param.put("source", "app.android.JDConvenience");
                    param.put("mobileNo", phone);
                    JDLog.d(tag, "===sendVerifyCode=== param:" + param);
                    HttpRequest2<String> httpRequest = new HttpRequest2<>();
                    RequestSender.fillRequest(httpRequest, "sendVerifyCode", param.toString(),
                            "sendVerifyCode", "0", BasicInfoFragment.this);
                    BaseManagment.perHttpRequest(httpRequest, hostActivity);
                } else {
                    ToastUtil.showToast(hostActivity, R.string.phone_number_not_valid);
                    phoneEt.requestFocus();
                }
            }
        });

        // Going back pops the host activity's fragment back stack without saving the draft.
        previousStepTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterActivity) hostActivity).fragmentManager.popBackStack();
            }
        });

        nextStepTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked first, then the password. The first empty one gets a
                // toast and focus, and no login is attempted.
                boolean isValid = false;
                username = usernameEt.getText().toString().trim();
                if (username.isEmpty()) {
                    ToastUtil.showToast(hostActivity, R.string.jd_account_hint);
                    usernameEt.requestFocus();
                } else {
                    password = passwordEt.getText().toString().trim();
                    if (password.isEmpty()) {
                        ToastUtil.showToast(hostActivity, R.string.password_hint);
                        passwordEt.requestFocus();
                    } else {
                        isValid = true;
                    }
                }

                if (isValid) {
                    // The trimmed password is hashed with MD5.encrypt32 before login. Only a
                    // successful login goes on to the validatePin request.
                    String md5Pwd = MD5.encrypt32(password);
                    loginHelper.JDLoginWithPassword(username, md5Pwd, null, false,
                            new OnLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    LoginKit.setLastLoginUserId(username);

                                    JSONObject param = new JSONObject();
                                    param.put("source", "app.android.JDConvenience");
                                    // The pin is read from the application after login succeeds,
                                    // so it belongs to the account that has just signed in.
                                    param.put("pin", JDConvenienceApp.getTrimmedPin());
                                    JDLog.d(tag, "===validatePin=== param:" + param);
                                    HttpRequest2<String> httpRequest2 = new HttpRequest2<>();
                                    RequestSender.fillRequest(
                                            httpRequest2,
                                            "validatePin",
                                            param.toString(),
                                            "validatePin",
                                            "0",
                                            BasicInfoFragment.this);
                                    // Unlike the other two requests, this one also sets the
                                    // fragment explicitly as the parse object.
                                    httpRequest2.setParseObject(BasicInfoFragment.this);
                                    BaseManagment.perHttpRequest(httpRequest2, hostActivity);
                                }

                                @Override
                                public void onError(String errMsg) {
                                    // Treats errMsg as JSON for an Errorinfo and shows its
                                    // message.
                                    Errorinfo err = MyJSONUtil.parseObject(errMsg,
                                            Errorinfo.class);
                                    ToastUtil.showToastText(hostActivity, err.getErrMsg(), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onFail(FailResult failResult,
                                                   JumpResult jumpResult, PicDataInfo picDataInfo) {
                                    // The overload that carries a JumpResult ignores it and
                                    // reports the failure in the same way as the two-argument
                                    // variant.
                                    onFail(failResult, picDataInfo);
                                }

                                @Override
                                public void onFail(FailResult failResult,
                                                   PicDataInfo picDataInfo) {
                                    String message = failResult.getMessage();
                                    ToastUtil.showToastText(hostActivity, message, Toast.LENGTH_SHORT);
                                    usernameEt.requestFocus();
                                }
                            }
                    );
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks so they no longer write to the verification button after its view is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving with any other request code, or with any result code other than
        // RESULT_OK, leave the form unchanged.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    regionIds = data.getIntegerArrayListExtra("regionIds");
                    // Replaces both lists. saveState reads the names by the same index as the ids,
                    // so the two lists are expected to have matching lengths.
                    regionNames = data.getStringArrayListExtra("regionNames");
                    updateRegionText();
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned phoneNum becomes the username and is shown in the field.
                    username = data.getStringExtra("phoneNum");
                    usernameEt.setText(username);
                }
                break;
        }
    }

    /**
     * Joins the region names with no separator, so two names A and B show as "AB". When the list
     * is empty the view keeps its existing text.
     */
    private void updateRegionText() {
        String regionText = "";
        for (String name : regionNames) {
            regionText = regionText + name;
        }
        if (!regionText.isEmpty()) {
            addressRegionTv.setText(regionText);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestTag) {
        // There are two status layers. A gateway code of 0 means the call went through, and the
        // inner DTO then needs a callState of 1 and an errorCode of 0 to count as success.
        WGResponse wgResponse = MyJSONUtil.parseObject(response.toString(), WGResponse.class);
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "===onSuccessCallBack=== data:" + data);
            // Replies are routed by matching the end of the tag against the names given to
            // fillRequest.
            if (requestTag.endsWith("getIndustry")) {
                BmIndustryResDto res = MyJSONUtil.parseObject(data, BmIndustryResDto.class);
                if (res.getCallState() == 1 && res.getErrorCode() == 0) {
                    JDLog.d(tag, "===获取成功===");
                    industryList = res.getBmIndustryList();
                    for (BmIndustryInfo industryInfo : industryList) {
                        industryAdapter.add(industryInfo.getIndustryName());
                    }
                    // "Other" is appended after the server list, so it is always the last item,
                    // which the spinner listener and saveState both rely on.
                    industryAdapter.add("其他");
                    // The saved index is applied only when it lies inside the now-filled adapter.
                    // A stale index beyond the count leaves the placeholder selected.
                    int position = prefs.getInt("industryIndex", 0);
                    if (position >= 0 && position < industryAdapter.getCount()) {
                        industrySpinner.setSelection(position);
                    }
                } else {
                    JDLog.d(tag, "===获取失败=== errorDesc:" + res.getErrorDesc());
                    ToastUtil.showToast(hostActivity, R.string.pub_method_call_failed);
                }
            } else if (requestTag.endsWith("sendVerifyCode")) {
                BmSendVerifyCodeResDto res =
                        MyJSONUtil.parseObject(data, BmSendVerifyCodeResDto.class);
                if (res.getCallState() == 1 && res.getErrorCode() == 0) {
                    JDLog.d(tag, "===验证码发送成功===");
                    // Keeps the number as it was when the request was made. If the phone field is
                    // edited later, the code no longer matches at the next step.
                    verifyCode = res.getVerifyCode();
                    verifyPhone = phone;
                    ToastUtil.showToast(hostActivity, R.string.verif_code_sent_successfully);
                    // The button stays unclickable until the countdown's onFinish re-enables it.
                    getVerifCodeTv.setClickable(false);
                    countDownTimer.start();
                } else {
                    JDLog.d(tag, "===验证码发送失败=== errorDesc:" + res.getErrorDesc());
                    ToastUtil.showToast(hostActivity, R.string.verif_code_sending_failed);
                }
            } else if (requestTag.endsWith("validatePin")) {
                BmValidatePinResDto res =
                        MyJSONUtil.parseObject(data, BmValidatePinResDto.class);
                if (res.getCallState() == 1 && res.getErrorCode() == 0) {
                    JDLog.d(tag, "===获取成功===");
                    // An account that is already registered stops the flow here with a toast.
                    if (res.getIsRegistered()) {
                        ToastUtil.showToast(hostActivity, R.string.account_already_registered);
                    } else {
                        // Stops at the first invalid field.
                        boolean isParamsValid;
                        if (isPhoneValid()) {
                            phone = phoneEt.getText().toString();
                            // The code passes only when a code was received, the phone is
                            // unchanged since it was sent, and the trimmed input equals the
                            // received code.
                            if (verifyCode == null || !phone.equals(verifyPhone)
                                    || !verifyCode.equals(verifCodeEt.getText().toString().trim())) {
                                ToastUtil.showToast(hostActivity, R.string.verif_code_not_valid);
                                verifCodeEt.requestFocus();
                                isParamsValid = false;
                            } else if (regionNames.isEmpty()) {
                                ToastUtil.showToast(hostActivity, R.string.address_region_not_selected);
                                isParamsValid = false;
                            } else if (addressEt.getText().toString().trim().isEmpty()) {
                                ToastUtil.showToast(hostActivity, R.string.address_hint);
                                addressEt.requestFocus();
                                isParamsValid = false;
                            } else if (industrySpinner.getSelectedItemPosition() == 0) {
                                ToastUtil.showToast(hostActivity, R.string.industry_not_selected);
                                isParamsValid = false;
                            } else if (industryEt.getVisibility() == View.VISIBLE
                                    && industryEt.getText().toString().trim().isEmpty()) {
                                ToastUtil.showToast(hostActivity, R.string.industry_not_filled_in);
                                industryEt.requestFocus();
                                isParamsValid = false;
                            } else {
                                isParamsValid = true;
                            }
                        } else {
                            ToastUtil.showToast(hostActivity, R.string.phone_number_not_valid);
                            phoneEt.requestFocus();
                            isParamsValid = false;
                        }
                        if (isParamsValid) {
                            StatService.trackCustomKVEvent(hostActivity,
                                    "register_next_step_click", null);
                            // The page switch is skipped while the host is finishing, but the
                            // draft is still saved.
                            if (!hostActivity.isFinishing()) {
                                ((RegisterActivity) hostActivity).showPage(1);
                            }
                            // The draft is written only after every field has passed validation.
                            saveState();
                        }
                    }
                } else {
                    JDLog.d(tag, "===获取失败=== errorDesc:" + res.getErrorDesc());
                    ToastUtil.showToast(hostActivity, R.string.pub_method_call_failed);
                }
            }
        } else {
            JDLog.d(tag, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", "
                    + wgResponse.getMsg());
            ToastUtil.showToast(hostActivity, R.string.pub_request_failed);
        }
    }

    /**
     * Accepts exactly 11 characters starting with "1". A "1" followed by ten digits passes, while
     * a 10-character or "2"-prefixed string fails. Characters after the first are not checked.
     */
    final boolean isPhoneValid() {
        String phone = phoneEt.getText().toString();
        return phone.length() == 11 && phone.startsWith("1");
    }

    @Override
    public void onFailureCallBack(String errorMsg, String requestTag) {
        JDLog.d(tag, "===onFailureCallBack===" + errorMsg);
        // Any request failure produces the same network-error toast, whatever its tag.
        ToastUtil.showToast(hostActivity, R.string.pub_network_error);
    }

    @Override
    public Object parseObject(String result) {
        JDLog.d(tag, "===response===" + result);
        return result;
    }

    private void saveState() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", username);
        editor.putString("phone", phone);
        editor.putString("address", addressEt.getText().toString().trim());
        // Region keys are rewritten only when ids came from address selection. Indexes beyond the
        // chosen count are removed, so choosing two levels clears regionId2, regionId3 and the
        // matching names.
        if (regionIds != null) {
            int count = 4;
            for (int i = 0; i < count; i++) {
                if (i < regionIds.size()) {
                    editor.putString("regionId" + i, regionIds.get(i).toString());
                    editor.putString("regionName" + i, regionNames.get(i));
                } else {
                    editor.remove("regionId" + i);
                    editor.remove("regionName" + i);
                }
            }
        }
        // Spinner index i maps to industryList entry i - 1 because of the placeholder at 0. For
        // example, index 2 stores the id of the second server industry. The last index stores the
        // fixed id 999 with the typed text.
        int industryIndex = industrySpinner.getSelectedItemPosition();
        editor.putInt("industryIndex", industryIndex);
        if (industryIndex == industryAdapter.getCount() - 1) {
            editor.putString("industryId", "999");
            editor.putString("industry", industryEt.getText().toString().trim());
        } else {
            editor.putString("industryId",
                    String.valueOf(industryList.get(industryIndex - 1).getIndustryId()));
            editor.putString("industry", industryAdapter.getItem(industryIndex));
        }
        // apply commits the edits asynchronously, without blocking the UI thread.
        editor.apply();
    }
}
