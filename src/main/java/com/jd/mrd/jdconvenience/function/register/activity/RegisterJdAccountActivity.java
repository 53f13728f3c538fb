/*
 * Registers an account by phone number in two stages run through the shared login helper. Tapping
 * the code button checks the number, asks the helper to send an SMS code, and then locks the
 * button behind a countdown. Tapping register checks every input, verifies the code, and only then
 * sets the password. When that succeeds, it returns the phone number to the caller and closes. The
 * phone, code and password fields are filled by the click handlers and read later inside the
 * asynchronous callbacks, so each value must be captured before its request is made.
 */
package com.jd.mrd.jdconvenience.function.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.entity.Errorinfo;
import com.jd.mrd.jdconvenience.function.homepage.activity.HomePageWebView;
import com.jd.mrd.network_common.util.MyJSONUtil;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

public class RegisterJdAccountActivity extends BaseActivity {

    final String logTag = getClass().getSimpleName();

    EditText phoneEditText;

    EditText verifCodeEditText;

    EditText passwordEditText;

    private CheckBox showPasswordCheckBox;

    CheckBox eulaCheckBox;

    TextView getVerifCodeTextView;

    private TextView jdEulaTextView;

    private TextView registerTextView;

    WJLoginHelper loginHelper;

    /**
     * Reassigned by every isPhoneNumberValid call, so the callbacks see the number as it was at
     * the most recent validation, not what the field holds when the reply arrives.
     */
    String phoneNumber;

    /**
     * Captured only when the register button passes the phone check, then passed to
     * checkMessageCode.
     */
    String verifCode;

    /**
     * Holds only the most recently started countdown, so onDestroy has something to cancel.
     */
    private CountDownTimer countDownTimer;

    /**
     * Trimmed password captured at submit and read later inside the checkMessageCode success
     * callback.
     */
    String password;

    /**
     * Besides returning the check, this stores the field text in phoneNumber, so it must run
     * before phoneNumber is used. A number passes only if it is exactly 11 characters long and
     * starts with "1"; the other characters are not checked. For example, "13800000000" passes,
     * "23800000000" fails on its first character, and the 10-character "1380000000" fails on
     * length. The text is not trimmed, so a trailing space counts toward the length.
     */
    final boolean isPhoneNumberValid() {

        phoneNumber = phoneEditText.getText().toString();

        return phoneNumber.length() == 11 && phoneNumber.startsWith("1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_jd_account);

        initTitleBack();
        setTitleText(getString(R.string.register_jd_account));

        phoneEditText = (EditText) findViewById(R.id.phone_et);
        verifCodeEditText = (EditText) findViewById(R.id.verif_code_et);
        passwordEditText = (EditText) findViewById(R.id.password_et);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password_checkbox);
        eulaCheckBox = (CheckBox) findViewById(R.id.eula_agree_checkbox);
        getVerifCodeTextView = (TextView) findViewById(R.id.get_verif_code_tv);
        jdEulaTextView = (TextView) findViewById(R.id.jd_eula_tv);
        registerTextView = (TextView) findViewById(R.id.register_tv);

        // The helper comes from the application singleton, so this screen shares its login session
        // state with the rest of the app.
        loginHelper = JDConvenienceApp.getInstance().loginHelper;

        // set the password visual
        showPasswordCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The visible and hidden password variations only take effect when
                        // combined with TYPE_CLASS_TEXT, so both branches include that class flag.
                        if (isChecked) {
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                        } else {
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                        }

                    }
                });

        getVerifCodeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes first because it is also what refreshes phoneNumber before it
                // is sent to getMessageCode.
                if (isPhoneNumberValid()) {
                    loginHelper.getMessageCode(phoneNumber, new OnGetMessageCodeCallback() {
                        @Override
                        public void onSuccess(int timeCount) {
                            JDLog.d(logTag, "===验证码发送成功===");
                            ToastUtil.showToastText(RegisterJdAccountActivity.this, "验证码已发送至"
                                    + phoneNumber, Toast.LENGTH_SHORT);

                            // Blocks repeat requests while the countdown runs; onFinish re-enables
                            // the button.
                            getVerifCodeTextView.setClickable(false);

                            // The countdown length comes from the SDK in seconds. For example,
                            // timeCount 60 gives 60000 ms with a tick every 1000 ms.
                            countDownTimer = new CountDownTimer(timeCount * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    // Integer division drops the fraction, so 59500 ms remaining
                                    // shows as 59.
                                    getVerifCodeTextView.setText("剩余" + millisUntilFinished / 1000
                                            + "秒");
                                }

                                public void onFinish() {
                                    getVerifCodeTextView.setText(R.string.get_verif_code);
                                    getVerifCodeTextView.setClickable(true);
                                }
                            }.start();
                        }

                        @Override
                        public void onError(String s) {
                            JDLog.d(logTag, "===onError===" + s);
                            // The error arrives as a JSON string, which is parsed into Errorinfo
                            // so only its errMsg is shown.
                            ToastUtil.showToastText(RegisterJdAccountActivity.this, MyJSONUtil
                                    .parseObject(s, Errorinfo.class).getErrMsg(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFail(FailResult result) {
                            String message = result.getMessage();
                            JDLog.d(logTag, "===onFail=== message:" + message);
                            ToastUtil.showToastText(RegisterJdAccountActivity.this, message,
                                    Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    // The number is rejected without any request, and focus moves back to the
                    // phone field for correction.
                    ToastUtil.showToast(RegisterJdAccountActivity.this, R.string.phone_number_not_valid);
                    phoneEditText.requestFocus();
                }
            }
        });

        jdEulaTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration agreement in the in-app web view, passing the page title
                // and address as extras.
                Intent intent = new Intent(RegisterJdAccountActivity.this, HomePageWebView.class);
                intent.putExtra("title", getString(R.string.jd_eula));
                String url = "http://m.store.example/help/app/register.html"; // 用户注册协议
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        registerTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays false unless every check passes. The checks run in order: phone, non-empty
                // code, non-empty password, password length of at least 6, and agreement ticked.
                // The first failure shows its toast and skips the rest.
                boolean validInput = false;

                if (!isPhoneNumberValid()) {
                    ToastUtil.showToast(RegisterJdAccountActivity.this, R.string.phone_number_not_valid);
                    phoneEditText.requestFocus();
                } else {
                    // The code is taken exactly as typed, while the password below is trimmed.
                    verifCode = verifCodeEditText.getText().toString();

                    if (verifCode.isEmpty()) {
                        ToastUtil.showToast(RegisterJdAccountActivity.this, R.string.verif_code_hint);
                        verifCodeEditText.requestFocus();
                    } else {

                        // Surrounding spaces are trimmed before the length check, so "  abc12 "
                        // becomes "abc12", which has length 5 and is rejected as too short.
                        password = passwordEditText.getText().toString().trim();

                        if (password.isEmpty()) {
                            ToastUtil.showToast(RegisterJdAccountActivity.this,
                                    R.string.input_password_notice);
                            passwordEditText.requestFocus();
                        } else if (password.length() < 6) {
                            ToastUtil.showToast(RegisterJdAccountActivity.this,
                                    R.string.password_too_short_notice);
                            passwordEditText.requestFocus();
                        } else if (!eulaCheckBox.isChecked()) {
                            ToastUtil.showToast(RegisterJdAccountActivity.this,
                                    R.string.agree_jd_eula_notice);
                        } else {
                            validInput = true;
                        }
                    }

                }

                // The two calls are chained: the password is set only from inside the success
                // callback of the code check, so a wrong code never reaches setLoginPassword.
                if (validInput) {
                    // 校验验证码
                    loginHelper.checkMessageCode(phoneNumber, verifCode, new OnCommonCallback() {
                        @Override
                        public void onSuccess() {
                            JDLog.d(logTag, "===验证码校验成功===");
                            // 设置密码
                            loginHelper.setLoginPassword(phoneNumber, password,
                                    new OnCommonCallback() {
                                        @Override
                                        public void onSuccess() {
                                            JDLog.d(logTag, "===设置密码成功===");
                                            ToastUtil.showToast(RegisterJdAccountActivity.this,
                                                    R.string.register_success);

                                            // The new number is handed back to the starting
                                            // activity under "phoneNum" with RESULT_OK before the
                                            // screen closes.
                                            Intent intent = new Intent();
                                            intent.putExtra("phoneNum", phoneNumber);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }

                                        @Override
                                        public void onError(String s) {
                                            JDLog.d(logTag, "===onError===" + s);
                                            ToastUtil.showToastText(RegisterJdAccountActivity.this,
                                                    MyJSONUtil.parseObject(s, Errorinfo.class)
                                                            .getErrMsg(), Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onFail(FailResult result) {
                                            String message = result.getMessage();
                                            JDLog.d(logTag, "===onFail=== message:" + message);
                                            ToastUtil.showToastText(RegisterJdAccountActivity.this,
                                                    message, Toast.LENGTH_SHORT);
                                        }
                                    });
                        }

                        @Override
                        public void onError(String s) {
                            // A failed code check stops the chain here; the user can correct the
                            // code and tap register again.
                            JDLog.d(logTag, "===onError===" + s);
                            ToastUtil.showToastText(RegisterJdAccountActivity.this, MyJSONUtil
                                    .parseObject(s, Errorinfo.class).getErrMsg(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFail(FailResult result) {
                            String message = result.getMessage();
                            JDLog.d(logTag, "===onFail=== message:" + message);
                            ToastUtil.showToastText(RegisterJdAccountActivity.this, message,
                                    Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the code button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
