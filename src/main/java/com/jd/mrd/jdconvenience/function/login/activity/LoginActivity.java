/*
 * Runs the login screen. It checks the username, the password and, when one is required, the
 * captcha code, hashes the password with MD5 and submits it through the shared login helper. When
 * the helper reports success, a gateway request looks up the account, and its reply arrives in
 * onSuccessCallBack, routed by request tag. Depending on account type, the screen opens the main
 * menu directly or first checks authorization with isAuth and, when needed, supplyAuthor.
 * picDataInfo carries captcha data from a failed attempt to the next submit, and errorCount counts
 * repeated reply code 7 failures across attempts.
 */
package com.jd.mrd.jdconvenience.function.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.PackageUtil;
import com.jd.mrd.common.view.LoadingDialog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.entity.Errorinfo;
import com.jd.mrd.jdconvenience.function.homepage.activity.HomePageWebView;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterActivity;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.mrd.security.sdk.LoginKit;
import com.jd.selfD.domain.bm.dto.BmIsAuthDto;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;
import com.tencent.stat.StatService;

import java.util.Properties;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Description 登录页面
 */

public class LoginActivity extends BaseActivity {

    /**
     * Login-remember preferences: read in onCreate to prefill the username, and written only after
     * the account lookup reply succeeds.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Taken from the application instance in onCreate rather than created here, so every screen
     * uses the same login helper.
     */
    WJLoginHelper loginHelper;
    final String tag = getClass().getSimpleName();
    Gson gson = new Gson();
    /**
     * Created while the activity is constructed, so it posts to the main thread; onError uses it
     * for its dialog and toast work.
     */
    Handler handler = new Handler();
    EditText usernameEditText; //用户名
    EditText passwordEditText;
    private TextView submitTextView; //登录
    ImageView deleteUsernameImageView;
    ImageView deletePasswordImageView;
    ImageView verificationCodeImageView;
    private TextView registerTextView; //注册

    /**
     * Null until a failed login returns captcha data. While it is non-null, submit requires a
     * captcha code and sends this same object back with the code set on it. Each failure replaces
     * it, with null if the failure carries no captcha.
     */
    PicDataInfo picDataInfo;
    EditText verificationCodeEditText;
    View verificationCodeLayout;

    /**
     * Counts reply code 7 failures. The values run 0→1→2 with an "account not exists" toast each
     * time, then at 2 it resets to 0 and shows the register message, so the cycle repeats every
     * three such failures. Other outcomes leave it unchanged.
     */
    int errorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameEditText = findViewById(R.id.login_username_et);
        passwordEditText = findViewById(R.id.login_password_et);
        submitTextView = findViewById(R.id.login_submit_tv);
        deleteUsernameImageView = findViewById(R.id.login_delete_username_iv);
        deletePasswordImageView = findViewById(R.id.login_delete_password_iv);
        verificationCodeEditText = findViewById(R.id.login_verification_code_et);
        verificationCodeImageView = findViewById(R.id.login_verification_code_iv);
        verificationCodeLayout = findViewById(R.id.login_verification_code_lay);
        registerTextView = findViewById(R.id.login_register_tv);
        TextView findPasswordTextView = findViewById(R.id.find_password_tv);
        TextView packageVersionTextView = findViewById(R.id.package_version_tv);

        // Version label is the localized prefix followed by the installed package's version name.
        packageVersionTextView.setText(getResources().getString(R.string.current_version) + PackageUtil.getPkgVersionName(this));

        loginHelper = JDConvenienceApp.getInstance().loginHelper;
        sharedPreferences = PreferenceUtil.getLoginRememberPreferences();

        // The empty default lets the isEmpty check below handle a first launch with nothing saved.
        String username = sharedPreferences.getString("username", "");
        if (!username.isEmpty()) {
            usernameEditText.setText(username);
            deleteUsernameImageView.setVisibility(View.VISIBLE);
            // The username is already known, so focus moves straight to the password field.
            passwordEditText.requestFocus(); //光标移动到密码输入框
        }

        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: username, password, then captcha. Only the first missing
                // field gets a toast and focus.
                boolean inputIsOk = false;
                if (usernameEditText.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToastText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT);
                    usernameEditText.requestFocus(); //光标移动到用户名输入框
                } else if (passwordEditText.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToastText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT);
                    passwordEditText.requestFocus(); //光标移动到密码输入框
                } else {
                    String verificationCode = verificationCodeEditText.getText().toString().trim();
                    // A captcha code is demanded only while picDataInfo is set. With no pending
                    // captcha, submit passes even if the code field holds text; with one pending,
                    // an empty code blocks submit.
                    if (picDataInfo == null || !verificationCode.isEmpty()) {
                        inputIsOk = true;
                    } else {
                        ToastUtil.showToastText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
                        verificationCodeEditText.requestFocus(); //光标移动到验证码输入框
                    }
                }
                if (inputIsOk) {
                    // The dialog is dismissed in each loginCallback path: onSuccess, onFail, or
                    // the handler task posted by onError.
                    LoadingDialog.show(LoginActivity.this);
                    String username = usernameEditText.getText().toString().trim();
                    // The password is trimmed before hashing, so leading and trailing spaces are
                    // never part of what the helper receives.
                    String password = MD5.encrypt32(passwordEditText.getText().toString().trim());
                    if (picDataInfo != null) {
                        String verificationCode = verificationCodeEditText.getText().toString().trim();
                        // The code is attached to the captcha object returned by the previous
                        // failure, so the helper gets both the challenge data and the answer.
                        picDataInfo.setAuthCode(verificationCode);
                    }
                    loginHelper.JDLoginWithPassword(username, password, picDataInfo, true, loginCallback);
                }
            }
        });

        //用户名输入框相关事件
        usernameEditText.addTextChangedListener(usernameWatcher);
        deleteUsernameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires usernameWatcher, which hides this delete icon again.
                usernameEditText.setText("");
                usernameEditText.requestFocus(); //光标移动到用户名输入框
            }
        });

        //密码输入框相关事件
        passwordEditText.addTextChangedListener(passwordWatcher);
        deletePasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
                passwordEditText.requestFocus(); //光标移动到密码输入框
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the register click as a custom event with no extra properties.
                StatService.trackCustomKVEvent(LoginActivity.this, "login_register_click", null);
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        findPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转网页-找回密码
                Intent intent = new Intent(LoginActivity.this, HomePageWebView.class);
                intent.putExtra("title", getString(R.string.find_password));
                // The web view screen reads the "title" and "url" extras to show the password
                // recovery page.
                intent.putExtra("url", "https://plogin.example/cgi-bin/m/mfindpwd?show_title=0&appid=YOUR_APP_ID&returnurl=m.example");
                startActivity(intent);
            }
        });
    }

    /**
     * Android calls onTextChanged before afterTextChanged for the same edit, so tempTextValue
     * holds the current text when afterTextChanged reads it. The delete icon shows only while the
     * field is non-empty.
     */
    TextWatcher usernameWatcher = new TextWatcher() {
        private CharSequence tempTextValue;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tempTextValue = s; //保存当前文本

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //判断是否需要显示删除按钮
            if (tempTextValue.length() <= 0) {
                deleteUsernameImageView.setVisibility(View.INVISIBLE);
            } else {
                deleteUsernameImageView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same mechanism as usernameWatcher, applied to the password field and its delete icon.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        private CharSequence tempTextValue;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tempTextValue = s; //保存当前文本
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //判断是否需要显示删除按钮
            if (tempTextValue.length() <= 0) {
                deletePasswordImageView.setVisibility(View.INVISIBLE);
            } else {
                deletePasswordImageView.setVisibility(View.VISIBLE);
            }
        }
    };

    OnLoginCallback loginCallback = new OnLoginCallback() {
        @Override
        public void onSuccess() {
            //本地验证成功，请调用网关验证返回的数据的方法
            LoadingDialog.dismiss(LoginActivity.this);
            // Uses the trimmed username, the same value that was submitted, as the last login user
            // id.
            LoginKit.setLastLoginUserId(usernameEditText.getText().toString().trim());
            JSONObject paramjsonObjectRequestData = new JSONObject();
            paramjsonObjectRequestData.put("source", "app.android.JDConvenience");
            paramjsonObjectRequestData.put("pin", JDConvenienceApp.getTrimmedPin());
            // The lookup is keyed by the pin obtained from the application after the helper's
            // local success.
            JDLog.d(tag, "===getAccountByErpAccount=== param:" + paramjsonObjectRequestData);

            HttpRequest2 httpRequest2 = new HttpRequest2<>();
            // The "getAccount" value matches the suffix check in onSuccessCallBack, so the reply
            // goes to the account branch there.
            RequestSender.fillRequest(httpRequest2, "getAccountByErpAccount", paramjsonObjectRequestData.toString(), "getAccount", "0", LoginActivity.this);
            BaseManagment.perHttpRequest(httpRequest2, LoginActivity.this);
        }

        @Override
        public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
            LoadingDialog.dismiss(LoginActivity.this);
            // Assigned even when null, which drops the captcha requirement for the next submit.
            LoginActivity.this.picDataInfo = picDataInfo;
            if (LoginActivity.this.picDataInfo != null) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                byte[] bytes = LoginActivity.this.picDataInfo.getsPicData();
                // The captcha image arrives as encoded bytes and is decoded into a bitmap for
                // display.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                verificationCodeImageView.setImageBitmap(bitmap);
            }
            String message = failResult.getMessage();
            // Reply code 7 gets its own messages driven by errorCount. Every other code shows the
            // server's message as it is.
            if (failResult.getReplyCode() == 7) {
                if (errorCount < 2) {
                    errorCount++;
                    ToastUtil.showToastText(LoginActivity.this, getString(R.string.account_not_exists), Toast.LENGTH_SHORT);
                } else {
                    errorCount = 0;
                    ToastUtil.showToastText(LoginActivity.this, getString(R.string.need_register_new_account), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToastText(LoginActivity.this, message, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
            // The jump result is ignored; this variant is handled exactly like the two-argument
            // onFail.
            onFail(failResult, picDataInfo);
        }

        @Override
        public void onError(final String cause) {
            // The dialog and toast work is posted to the main-thread handler rather than run in
            // place.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss(LoginActivity.this);
                    // The cause string is parsed as JSON into Errorinfo, and its error message is
                    // what the user sees.
                    Errorinfo errorinfo = gson.fromJson(cause, new TypeToken<Errorinfo>() {
                    }.getType());
                    ToastUtil.showToastText(LoginActivity.this, errorinfo.getErrMsg(), Toast.LENGTH_SHORT);
                }
            });
        }
    };

    @Override
    public void onFailureCallBack(String errorMsg, String requestTag) {
        JDLog.d(tag, "===onFailureCallBack===" + errorMsg);
        // Any gateway request failure, whether getAccount, isAuth or supplyAuthor, shows the same
        // generic network toast.
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestTag) {
        // A gateway code of 0 means the call went through. The data field is then a JSON string
        // whose shape depends on which request the tag names.
        WGResponse wgResponse = MyJSONUtil.parseObject(response.toString(), WGResponse.class);
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "===onSuccessCallBack=== data:" + data);
            // Replies are routed by the end of the request tag, so each tag passed to
            // RequestSender.fillRequest must keep one of these suffixes.
            if (requestTag.endsWith("getAccount")) {
                BmRegisterDto bmRegisterDto = MyJSONUtil.parseObject(data, BmRegisterDto.class);
                // Both callState 1 and errorCode 0 are needed. Any other combination is reported
                // as not being a convenience account.
                if (bmRegisterDto.getCallState() == 1 && bmRegisterDto.getErrorCode() == 0) {
                    JDLog.d(tag, "===获取成功===");
                    JDConvenienceApp.setRegisterDto(bmRegisterDto);
                    String username = usernameEditText.getText().toString().trim();
                    JDConvenienceApp.setUsername(username);
                    // The username is saved before the lock and type checks below, so blacklisted
                    // and wrong-type accounts are remembered too.
                    sharedPreferences.edit().putString("username", username).apply();
                    Integer lockStatus = bmRegisterDto.getLockStatus();
                    // lockStatus is a nullable Integer, and the null check comes first so
                    // comparing it with 3 never unboxes a null.
                    if (lockStatus != null && lockStatus == 3) {
                        //黑名单用户
                        ToastUtil.showToast(this, R.string.account_is_blacklisted);
                    } else {
                        //1网点主管账号，是可以直接登陆的，2网点操作人账号，走的还是 供应链的登陆，需要校验授权信息。
                        if (bmRegisterDto.getType() == 4) {
                            //网点主管
                            navigateToMainMenu();
                        } else if (bmRegisterDto.getType() == 5) {
                            // Type 5 accounts need an authorization check before entering. Type 4
                            // goes straight to the main menu, and any other type gets the
                            // not-a-convenience-account toast.
                            JSONObject paramjsonObjectRequestData = new JSONObject();
                            paramjsonObjectRequestData.put("source", "app.android.JDConvenience");
                            paramjsonObjectRequestData.put("erpAccount", JDConvenienceApp.getTrimmedPin());
                            JDLog.d(tag, "===isAuth=== param:" + paramjsonObjectRequestData);

                            HttpRequest2 httpRequest2 = new HttpRequest2<>();
                            // The "isAuth" value routes this reply to the authorization branch of
                            // this same method.
                            RequestSender.fillRequest(httpRequest2, "isAuth", paramjsonObjectRequestData.toString(), "isAuth", "0", this);
                            BaseManagment.perHttpRequest(httpRequest2, this);
                        } else {
                            ToastUtil.showToastText(LoginActivity.this, getString(R.string.not_jd_convenience_account), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    JDLog.d(tag, "===获取失败=== errorDesc:" + bmRegisterDto.getErrorDesc());
                    ToastUtil.showToastText(LoginActivity.this, getString(R.string.not_jd_convenience_account), Toast.LENGTH_SHORT);
                }
            } else if (requestTag.endsWith("isAuth") || requestTag.endsWith("supplyAuthor")) {
                // isAuth and supplyAuthor replies are parsed and handled the same way, so an
                // isAuther of 0 in a supplyAuthor reply sends yet another supplyAuthor request.
                BmIsAuthDto bmIsAuthDto = MyJSONUtil.parseObject(data, BmIsAuthDto.class);
                if (bmIsAuthDto.getCallState() == 1 && bmIsAuthDto.getErrorCode() == 0) {
                    JDLog.d(tag, "===获取成功===");
                    switch (bmIsAuthDto.getIsAuther()) {
                        case 0: {
                            // isAuther 0 triggers a supplyAuthor request keyed by pin. Its reply
                            // comes back here and is checked again.
                            JSONObject paramjsonObjectRequestData = new JSONObject();
                            paramjsonObjectRequestData.put("source", "app.android.JDConvenience");
                            paramjsonObjectRequestData.put("pin", JDConvenienceApp.getTrimmedPin());
                            JDLog.d(tag, "===supplyAuthor=== param:" + paramjsonObjectRequestData);

                            HttpRequest2 httpRequest2 = new HttpRequest2<>();
                            RequestSender.fillRequest(httpRequest2, "supplyAuthor", paramjsonObjectRequestData.toString(), "supplyAuthor", "0", this);
                            BaseManagment.perHttpRequest(httpRequest2, this);
                            break;
                        }
                        // A long toast is used here, unlike the short ones elsewhere in this
                        // screen.
                        case 1: //未授权
                            ToastUtil.showToastText(this, getString(R.string.account_is_not_authorized), Toast.LENGTH_LONG);
                            break;
                        case 2: {//已授权
                            navigateToMainMenu();
                            break;
                        }
                        // isAuther values other than 0, 1 and 2 fall through to a generic data
                        // error toast.
                        default:
                            ToastUtil.showToastText(this, "数据错误", Toast.LENGTH_SHORT);
                            break;
                    }
                } else {
                    JDLog.d(tag, "===获取失败=== errorDesc:" + bmIsAuthDto.getErrorDesc());
                    ToastUtil.showToastText(LoginActivity.this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
                }
            }
        } else {
            // A non-zero gateway code is logged with its message, and the user sees only a generic
            // request failure.
            JDLog.d(tag, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
            ToastUtil.showToastText(LoginActivity.this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reports a login event with the username and station name, then opens the main menu. Calling
     * finish removes this screen, so Back does not return to login.
     */
    private void navigateToMainMenu() {
        JDLog.d(tag, "===登录成功===");
        Properties properties = new Properties();
        properties.setProperty("login_name", JDConvenienceApp.getUsername());
        String stationName = JDConvenienceApp.getOrInitRegisterDto().getStationName();
        // Properties rejects null values, so a missing station name is sent as an empty string.
        properties.setProperty("store_name", stationName == null ? "" : stationName);
        StatService.trackCustomKVEvent(LoginActivity.this, "login_event", properties);

        startActivity(new Intent(LoginActivity.this, MainMenuFragActivity.class));
        finish();
    }
}
