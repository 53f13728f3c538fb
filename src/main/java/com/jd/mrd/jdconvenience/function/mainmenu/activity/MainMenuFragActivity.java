package com.jd.mrd.jdconvenience.function.mainmenu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.a.BooleanCallback;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.contactjd.fragment.ContactJDFragment;
import com.jd.mrd.jdconvenience.function.homepage.fragment.HomePageFragment;
import com.jd.mrd.jdconvenience.function.mainmenu.dialog.DialogIdentification;
import com.jd.mrd.jdconvenience.function.my.fragment.MineFragment;
import com.jd.mrd.jdconvenience.function.register.activity.ModifyProfileActivity;
import com.jd.mrd.jdconvenience.function.shopping.fragment.ShoppingFragment;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmGetVerifyResDto;
import com.jd.selfD.domain.bm.dto.BmMyMessageCountDto;
import com.jd.selfD.domain.bm.dto.BmNoticeResDto;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单: the home, shopping, contact and mine tabs behind one tab bar. It hands the home page its
 * notices (handler message 101), keeps whether unread messages exist for the mine tab, and shows
 * the station application's review state (DialogIdentification 101 under review, 100 refused).
 */
public class MainMenuFragActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private final String tag = getClass().getSimpleName();

    /** Told whether unread messages exist each time the counts arrive (MineFragment). */
    public final List<BooleanCallback> unreadListeners = new ArrayList<BooleanCallback>();

    /** Read by MyCategoryAdapter for the red dot of the messages row. */
    public boolean hasUnreadMessages = false;

    /**
     * Parallel to tabs: index i of one belongs to index i of the other, so both must stay in the
     * same order.
     */
    private final int[] tabIds = {R.id.main_menu_tab_home, R.id.main_menu_tab_shopping,
            R.id.main_menu_tab_contact, R.id.main_menu_tab_mine};
    /**
     * Kept as a field so notices can be posted to its handler.
     */
    private final HomePageFragment homePageFragment = new HomePageFragment();
    private final Fragment[] tabs = {homePageFragment, new ShoppingFragment(),
            new ContactJDFragment(), new MineFragment()};
    /**
     * Null until the first tab is checked in onCreate.
     */
    private Fragment shownTab;

    private BmGetVerifyResDto verifyInfo;
    private DialogIdentification identificationDialog;

    /** Answers the identification dialog: 101 asks for the refusal, 300 corrects the application. */
    private final Handler identificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // verifyInfo is always set here, since the dialog is made only after
                    // getVerifyInfo returns.
                    Message.obtain(identificationDialog.handler, 200, verifyInfo).sendToTarget();
                    break;
                // Opens the correction screen. It answers with result code 400, handled in
                // onActivityResult.
                case 300:
                    identificationDialog.dismiss();
                    Intent intent = new Intent(MainMenuFragActivity.this, ModifyProfileActivity.class);
                    intent.putExtra("data", verifyInfo);
                    startActivityForResult(intent, 400);
                    break;
                // Any other answer just closes the dialog.
                default:
                    identificationDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew with the activity, so an earlier instance's fragments aren't restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main_menu);
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.main_menu_tabs);
        tabBar.setOnCheckedChangeListener(this);
        // Checking fires onCheckedChanged, which adds the home tab. The line below commits that at
        // once, before the requests go out.
        tabBar.check(R.id.main_menu_tab_home);
        getSupportFragmentManager().executePendingTransactions();
        sendRequest("getNoticeList");
        sendRequest("getVerifyInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so the unread dot follows messages read elsewhere.
        sendRequest("getMsgCountByType");
    }

    /** ModifyProfileActivity answers 400 once the corrected application is sent: show its new state. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; 400 is the only request started here.
        if (resultCode == 400) {
            sendRequest("getVerifyInfo");
        }
    }

    /** Shows the chosen tab and hides the one shown before; a tab is added the first time, the one shown is left as it is. */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            // Reselecting the tab already shown does nothing.
            if (tabIds[i] == checkedId && tabs[i] != shownTab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (shownTab != null) {
                    transaction.hide(shownTab);
                }
                // A tab is added once, then only hidden and shown, so each keeps its views and
                // state.
                if (tabs[i].isAdded()) {
                    transaction.show(tabs[i]);
                } else {
                    transaction.add(R.id.main_menu_content, tabs[i]);
                }
                transaction.commit();
                shownTab = tabs[i];
            }
        }
    }

    private void sendRequest(String method) {
        JSONObject param = new JSONObject();
        param.put("source", "app.android.JDConvenience");
        param.put("pin", JDConvenienceApp.getTrimmedPin());
        JDLog.d(tag, "===" + method + "=== param:" + param);
        HttpRequest2<String> httpRequest = new HttpRequest2<String>();
        // The method name is also the tag. onSuccessCallBack matches it by its ending, so the
        // names must end differently.
        RequestSender.fillRequest(httpRequest, method, param.toString(), method, "0", this);
        // Background requests: no progress dialog.
        httpRequest.setShowDialog(false);
        BaseManagment.perHttpRequest(httpRequest, this);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestTag) {
        WGResponse wgResponse = MyJSONUtil.parseObject(response.toString(), WGResponse.class);
        // A gateway failure is only logged; the user sees nothing.
        if (wgResponse.getCode() != 0) {
            JDLog.d(tag, "===网关处理失败=== " + requestTag + ": " + wgResponse.getMsg());
            return;
        }
        String data = wgResponse.getData();
        if (requestTag.endsWith("getNoticeList")) {
            BmNoticeResDto notices = MyJSONUtil.parseObject(data, BmNoticeResDto.class);
            if (notices.getCallState() == 1 && notices.getErrorCode() == 0) {
                Message.obtain(homePageFragment.handler, 101, notices).sendToTarget();
            }
        } else if (requestTag.endsWith("getMsgCountByType")) {
            BmMyMessageCountDto counts = MyJSONUtil.parseObject(data, BmMyMessageCountDto.class);
            if (counts.getCallState() == 1 && counts.getErrorCode() == 0) {
                // The authorisation messages are listed for a pick-up point's manager only
                // (MessageCategoryAdapter), so only then do they count.
                BmRegisterDto account = JDConvenienceApp.getOrInitRegisterDto();
                Integer stationType = account.getStationType();
                // && binds tighter than ||, so shelves or returns count for every account. An
                // account of type 4 with stationType 2 and only authorisation messages gets no
                // dot.
                boolean authorListed = (stationType == null || stationType == 1) && account.getType() == 4;
                hasUnreadMessages = authorListed && counts.getAuthorCount() > 0
                        || counts.getShelvesCount() > 0 || counts.getReturnCount() > 0;
                // Listeners are told after every count, even if the value is unchanged.
                for (BooleanCallback listener : unreadListeners) {
                    listener.onValueChanged(hasUnreadMessages);
                }
            }
        } else if (requestTag.endsWith("getVerifyInfo")) {
            verifyInfo = MyJSONUtil.parseObject(data, BmGetVerifyResDto.class);
            Integer verifyStatus = verifyInfo.getVerifyStatus();
            // 1 under review, 3 refused; an account without an application has no status.
            if (verifyStatus != null && (verifyStatus == 1 || verifyStatus == 3)) {
                // A new dialog on each fetch with status 1 or 3, including the one after a
                // correction.
                identificationDialog = new DialogIdentification(this, identificationHandler,
                        verifyStatus == 1 ? 101 : 100, false);
                identificationDialog.show();
            }
        }
    }

    @Override
    public void onFailureCallBack(String errorMsg, String requestTag) {
        // Failures are only logged.
        JDLog.d(tag, "===onFailureCallBack=== " + requestTag + ": " + errorMsg);
    }
}
