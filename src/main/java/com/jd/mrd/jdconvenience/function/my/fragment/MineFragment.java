/*
 * Builds the "mine" page. It inflates the layout and reads the cached register info, which decides
 * two things: which of three menu tables to use and whether to show a locked avatar. It then wires
 * list rows, the settings icon and the logout button to new screens. A row tap opens the activity
 * at the same index in the chosen table, so the table and the adapter's rows must line up by
 * position. Logout always ends on the login screen, whatever the login helper reports. The
 * fragment also joins the host activity's unread listeners, and onValueChanged then toggles the
 * red dot on row 1.
 */
package com.jd.mrd.jdconvenience.function.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.a.BooleanCallback;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.commission.activity.CommissionActivity;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;
import com.jd.mrd.jdconvenience.function.my.activity.ContactJDActivity;
import com.jd.mrd.jdconvenience.function.my.activity.DelivererEvaluationListActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MessageCategoryActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAccountActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAssistantActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAuthorizeActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyInvitationActivity;
import com.jd.mrd.jdconvenience.function.my.activity.ShopActivity;
import com.jd.mrd.jdconvenience.function.my.adapter.MyCategoryAdapter;
import com.jd.mrd.jdconvenience.function.setting.activity.SettingActivity;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;
import com.tencent.stat.StatService;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements BooleanCallback {

    private View rootView;
    private ListView categoryList;
    private ImageView settingIcon;
    private Button logoutButton;

    /**
     * Read once in onCreateView; its station type, user type and lock status decide both the menu
     * and the avatar.
     */
    private BmRegisterDto registerInfo;

    // 退出登录的帮助类
    WJLoginHelper loginHelper;

    /**
     * Seven entries, used when the station type is null or 1 and the user type is 4; index i is
     * opened when row i is tapped.
     */
    private static final Class fullMenuActivities[] = {
            MyAccountActivity.class, MessageCategoryActivity.class,
            MyInvitationActivity.class, MyAuthorizeActivity.class,
            MyAssistantActivity.class, DelivererEvaluationListActivity.class,
            ContactJDActivity.class};
    /**
     * Four entries, used when the station type is null or 1 and the user type is anything other
     * than 4.
     */
    private static final Class reducedMenuActivities[] = {
            MyAccountActivity.class, MessageCategoryActivity.class,
            DelivererEvaluationListActivity.class, ContactJDActivity.class};

    /**
     * Six entries, used for any non-null station type other than 1, whatever the user type.
     */
    private static final Class[] stationMenuActivities = {
            MyAccountActivity.class, MessageCategoryActivity.class, CommissionActivity.class,
            DelivererEvaluationListActivity.class, ShopActivity.class, ContactJDActivity.class
    };

    /**
     * Points at one of the three tables above once onCreateView has run; the click listener
     * indexes it by row position, so every row position must be below the chosen table's length.
     */
    Class currentMenuActivities[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        categoryList = (ListView) rootView.findViewById(R.id.my_category_list);
        settingIcon = (ImageView) rootView.findViewById(R.id.setting_iv);
        logoutButton = (Button) rootView.findViewById(R.id.logout_btn);

        registerInfo = JDConvenienceApp.getOrInitRegisterDto();
        // A lock status of 2 swaps the head image for the locked icon; null or any other value
        // keeps the layout's default image.
        Integer lockStatus = registerInfo.getLockStatus();
        // 2:锁定
        if (lockStatus != null && lockStatus == 2) {
            ((ImageView) rootView.findViewById(R.id.head_iv)).setImageResource(R.drawable.icon_head_locked);
        }

        // Shared helper from the application object, kept in a field so the logout click can call
        // exitLogin on it.
        loginHelper = JDConvenienceApp.getInstance().loginHelper;

        MyCategoryAdapter myCategoryAdapter = new MyCategoryAdapter(hostActivity);
        categoryList.setAdapter(myCategoryAdapter);

        // 菜单项随站点类型和用户类型而不同
        if (registerInfo.getStationType() != null && registerInfo.getStationType() != 1) {
            currentMenuActivities = stationMenuActivities;
        } else if ((registerInfo.getType()) == 4) {
            currentMenuActivities = fullMenuActivities;
        } else {
            currentMenuActivities = reducedMenuActivities;
        }

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(hostActivity, currentMenuActivities[position]));
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(hostActivity, SettingActivity.class));
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onError, onFail and onSuccess all do the same thing: open LoginActivity and
                // finish the host. The user therefore lands on the login screen even when the
                // logout call fails.
                loginHelper.exitLogin(new OnCommonCallback() {
                    @Override
                    public void onError(String s) {
                        startActivity(new Intent(hostActivity, LoginActivity.class));
                        hostActivity.finish();
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        startActivity(new Intent(hostActivity, LoginActivity.class));
                        hostActivity.finish();
                    }

                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(hostActivity, LoginActivity.class));
                        hostActivity.finish();
                    }
                });
            }
        });
        ((MainMenuFragActivity) hostActivity).unreadListeners.add(this);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Records a page-view event each time the fragment becomes visible again; hiding it
            // records nothing.
            StatService.trackCustomKVEvent(hostActivity, "My_page_view", null);
        }
    }

    @Override
    public final void onValueChanged(boolean show) {
        // Row 1 holds the red dot; getChildAt counts visible children, so row 1 is found from the
        // first visible position, and only while it is on screen (the adapter sets it when bound).
        int first = categoryList.getFirstVisiblePosition();
        // Example: a first visible position of 0 maps row 1 to child 1, and a first visible
        // position of 1 maps it to child 0. A first visible position of 2 or more skips the update
        // because row 1 is scrolled off.
        if (first <= 1 && categoryList.getLastVisiblePosition() >= 1)
            categoryList.getChildAt(1 - first).findViewById(R.id.red_dot).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
