/*
 * Launch screen that decides where the user goes next. On first launch it clears a preference flag
 * and opens the guide. Otherwise it runs an update check, and when that completes it tries to
 * restore the saved session through the login helper, by refreshing the A2, using it as it is, or
 * running a quick login. Every successful restore path ends in fetchAccount, and the replies then
 * flow through onSuccessCallBack, which may chain an isAuth request and a supplyAuthor request.
 * The outcome is either the main menu or the login screen, and this activity is finished either
 * way.
 */
package com.jd.mrd.jdconvenience.function.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;
import com.jd.mrd.jdconvenience.function.update.UpdateManager;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.mrd.security.sdk.LoginKit;
import com.jd.selfD.domain.bm.dto.BmIsAuthDto;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Properties;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;

public class WelcomeActivity extends BaseActivity implements UpdateManager.ICheckUpdateCallBack
{
    /**
     * Package-private so that WelcomeCommonCallback and WelcomeLoginCallback log under the same
     * tag.
     */
    final String tag = getClass().getSimpleName();


    /**
     * Only assigned in the non-first-start branch of onCreate, which is also the only branch that
     * starts the update check whose completion reads it.
     */
    private WJLoginHelper loginHelper;

    /**
     * 拉取Account
     */
    final void fetchAccount()
    {
        // Package-private so the two login callbacks can call it after a successful refresh or
        // quick login. The reply is expected in the getAccount branch of onSuccessCallBack, and a
        // transport failure lands in onFailureCallBack.
        JSONObject param = new JSONObject();
        param.put("source", "app.android.JDConvenience");
        param.put("pin", JDConvenienceApp.getTrimmedPin());
        JDLog.d(tag, "===getAccountByErpAccount=== param:" + param);

        HttpRequest2<String> httpReq = new HttpRequest2<>();
        RequestSender.fillRequest(httpReq, "getAccountByErpAccount", param
                .toString(), "getAccount", "0", this);
        httpReq.setShowDialog(false);//不显示加载框
        // Passing this makes the activity the receiver of the reply or failure callbacks.
        BaseManagment.perHttpRequest(httpReq, this);
    }


    /**
     * Records a login event and then opens the main menu. finish removes the welcome screen, so
     * Back does not return to it.
     */
    private void onAutoLoginSuccess()
    {
        JDLog.d(tag, "===自动登录成功===");

        //登录统计
        Properties statProperties = new Properties();
        statProperties.setProperty("login_name", JDConvenienceApp.getUsername());
        String storeName = JDConvenienceApp.getOrInitRegisterDto().getStationName();
        // Properties is a Hashtable, which rejects null values, so a missing station name is
        // stored as an empty string.
        statProperties.setProperty("store_name", storeName == null ? "" : storeName);
        StatService.trackCustomKVEvent(this, "login_event", statProperties);


        startActivity(new Intent(this, MainMenuFragActivity.class));
        finish();
    }

    /**
     * Package-private because the callbacks use it too. Every failed or refused path ends here.
     */
    final void onAutoLoginFailure()
    {
        JDLog.d(tag, "===自动登录失败===");

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * Handed to UpdateManager for its callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Statistics are configured before any event is tracked, with reports sent at app launch.
        StatConfig.setEnableStatService(true);
        StatConfig.setDebugEnable(false);
        StatConfig.setAutoExceptionCaught(false);
        StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);


        // The default of true makes a missing key count as a first start. The flag is cleared
        // before the guide opens, so the next launch takes the else branch.
        if (PreferenceUtil.getAppPreferences().getBoolean("firstStart", true)) {
            PreferenceUtil.getAppPreferences().edit().putBoolean("firstStart", false).apply();
            startActivity(new Intent(this, GuideActivity.class));//打开引导页
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            loginHelper = JDConvenienceApp.getInstance().loginHelper;
            // Login restoration does not start here and waits for UpdateManager to call
            // updateComplete.
            new UpdateManager(this, this, handler, true).checkUpdate();
        }
    }


    /**
     * Both callbacks keep this activity so they can call fetchAccount or onAutoLoginFailure.
     */
    private OnCommonCallback commonCallback = new WelcomeCommonCallback(this);
    private OnLoginCallback loginCallback = new WelcomeLoginCallback(this);


    /**
     * Restores the session in order: stored user, then a valid A2, then a refresh if needed,
     * otherwise a quick login when the password is saved. For example, a stored user with a
     * present, unexpired A2 that needs no refresh goes straight to fetchAccount. A stored user
     * with no A2 and no saved password goes to the login screen.
     */
    @Override
    public void updateComplete()
    {
        //0.判断本地有没有登录过
        if (loginHelper.isExistsUserInfo()) {

            //1.A2是否有效
            if (loginHelper.isExistsA2() && !loginHelper.checkA2TimeOut()) {

                JDLog.d(tag, "A2有效");

                //1.1是否需要刷新A2
                if (loginHelper.checkA2IsNeedRefresh()) {

                    JDLog.d(tag, "===refreshA2===");
                    loginHelper.refreshA2(commonCallback);
                } else {

                    JDLog.d(tag, "A2不需要刷新");

                    //需要在此设置上次登录的用户
                    LoginKit.setLastLoginUserId(JDConvenienceApp.getUsername());

                    //直接登录
                    fetchAccount();
                }
            } else {

                JDLog.d(tag, "A2不存在或过期");

                //2.判断密码是否保存
                if (loginHelper.isNeedPwdInput()) {

                    JDLog.d(tag, "密码未保存");

                    //必须用用户名密码登录
                    onAutoLoginFailure();
                } else {

                    JDLog.d(tag, "===quickLogin===");

                    //3.快速登录
                    loginHelper.quickLogin(loginCallback);
                }
            }


        } else {
            JDLog.d(tag, "本地用户不存在");

            //本地用户不存在，前往登录界面登录
            onAutoLoginFailure();
        }
    }


    /**
     * A reply is only handled when the gateway code is 0. It is then dispatched by the suffix of
     * methodName. A name that matches none of the suffixes causes no navigation.
     */
    @Override
    public <T> void onSuccessCallBack(T resultValue, String methodName)
    {
        WGResponse wgResponse = MyJSONUtil.parseObject(resultValue.toString(),
                WGResponse.class);
        if (wgResponse.getCode() == 0) {//网关处理成功

            String data;


            data = wgResponse.getData();
            JDLog.d(tag, "===onSuccessCallBack=== data:" + data);

            if (methodName.endsWith("getAccount")) {

                BmRegisterDto bmRegisterDto = MyJSONUtil.parseObject(data, BmRegisterDto.class);
                // Both a call state of 1 and an error code of 0 are required. Anything else sends
                // the user to the login screen.
                if (bmRegisterDto.getCallState() == 1 && bmRegisterDto.getErrorCode() == 0) {
                    JDLog.d(tag, "===获取成功===");


                    // Stored before the lock check, so a locked account's registration data is
                    // kept too.
                    JDConvenienceApp.setRegisterDto(bmRegisterDto);//保存注册信息


                    Integer lockStatus = bmRegisterDto.getLockStatus();
                    // The null check comes before comparing with 3, which avoids unboxing a null
                    // Integer.
                    if (lockStatus != null && lockStatus == 3) {
                        //锁定状态为3时不自动登录
                        onAutoLoginFailure();
                        return;
                    }

                    // Type 4 logs in directly, and type 5 first needs an authorization check. For
                    // example, type 7 goes to the login screen.
                    if (bmRegisterDto.getType() == 4) {
                        onAutoLoginSuccess();
                    } else if (bmRegisterDto.getType() == 5) {
                        //调取isAuth接口

                        //获取授权信息
                        JSONObject param = new JSONObject();
                        // This request sends the pin under erpAccount, whereas the other requests
                        // send it under pin.
                        param.put("source", "app.android.JDConvenience");
                        param.put("erpAccount", JDConvenienceApp.getTrimmedPin());
                        JDLog.d(tag, "===isAuth=== param:" + param);
                        HttpRequest2<String> httpReq = new HttpRequest2<>();
                        RequestSender.fillRequest(httpReq, "isAuth", param
                                .toString(), "isAuth", "0", this);
                        httpReq.setShowDialog(false);//不显示加载框
                        BaseManagment.perHttpRequest(httpReq, this);
                    } else {
                        onAutoLoginFailure();
                    }
                } else {

                    JDLog.d(tag, "===获取失败=== errorDesc:" + bmRegisterDto.getErrorDesc());
                    onAutoLoginFailure();
                }
            } else if (methodName.endsWith("isAuth") || methodName.endsWith("supplyAuthor")) {

                // The supplyAuthor reply is parsed as a BmIsAuthDto and shares this branch.
                BmIsAuthDto bmIsAuthDto = MyJSONUtil.parseObject(data, BmIsAuthDto.class);
                if (bmIsAuthDto.getCallState() == 1 && bmIsAuthDto.getErrorCode() == 0) {

                    JDLog.d(tag, "===获取成功===");

                    int isAuth = bmIsAuthDto.getIsAuther();
                    // 0 triggers supplyAuthor, whose reply comes back through this same switch. 1
                    // shows a not-authorized toast and goes to login, 2 opens the main menu, and
                    // any other value goes to login.
                    switch (isAuth) {
                        case 0:
                            //调取supplyAuthor网络接口设置授权数据
                            JSONObject param = new JSONObject();
                            param.put("source", "app.android.JDConvenience");
                            param.put("pin", JDConvenienceApp.getTrimmedPin());
                            JDLog.d(tag, "===supplyAuthor=== param:" + param);
                            HttpRequest2<String> httpReq = new HttpRequest2<>();
                            RequestSender.fillRequest(httpReq, "supplyAuthor", param
                                    .toString(), "supplyAuthor", "0", this);
                            httpReq.setShowDialog(false);//不显示加载框
                            BaseManagment.perHttpRequest(httpReq, this);

                            break;
                        case 1:
                            ToastUtil.showToastText(this, getString(R.string.account_is_not_authorized),
                                    Toast.LENGTH_LONG);
                            onAutoLoginFailure();
                            break;
                        case 2:
                            onAutoLoginSuccess();
                            break;
                        default:
                            onAutoLoginFailure();
                            break;
                    }
                } else {

                    JDLog.d(tag, "===获取失败=== errorDesc:" + bmIsAuthDto.getErrorDesc());
                    onAutoLoginFailure();
                }
            }
        } else {
            // Any non-zero gateway code aborts the chain, whichever request it came from.
            JDLog.d(tag, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " +
                    wgResponse.getMsg());

            onAutoLoginFailure();
        }
    }


    @Override
    public void onFailureCallBack(String errorMsg, String methodName)
    {
        JDLog.d(tag, "===onFailureCallBack===" + errorMsg);

        // Network failures for getAccount, isAuth or supplyAuthor all fall back to the login
        // screen.
        onAutoLoginFailure();
    }

}
