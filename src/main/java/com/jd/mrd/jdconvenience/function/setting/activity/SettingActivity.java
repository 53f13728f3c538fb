/*
 * Hosts the settings screen: a three-row list for feedback, about and update checking, plus a
 * logout control. Tapping a row either opens the matching activity or starts an update check. The
 * check shows a loading dialog until UpdateManager calls back, then refreshes the list so the
 * update marker reflects the new result. Logout calls the shared login helper and, whatever the
 * outcome, broadcasts a relogin intent and opens the login screen.
 */
package com.jd.mrd.jdconvenience.function.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.LoadingDialog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;
import com.jd.mrd.jdconvenience.function.setting.adapter.SettingListAdapter;
import com.jd.mrd.jdconvenience.function.update.UpdateManager;
import com.tencent.stat.StatService;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

public class SettingActivity extends BaseActivity {

	private final String logTag = getClass().getSimpleName();

	SettingListAdapter settingAdapter;
	private ListView settingList;
	private Button logoutButton;

	WJLoginHelper loginHelper;

	private View logoutLayout;
	/**
	 * This Handler is bound to the looper of the thread that constructs the activity and is passed
	 * to UpdateManager.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		StatService.trackCustomKVEvent(this, "Set_up_page_view", null);
		initTitleBack();
		setTitleText(getString(R.string.setting));

		settingList = (ListView) findViewById(R.id.setting_list);
		logoutButton = (Button) findViewById(R.id.logout_btn);
		logoutLayout = findViewById(R.id.logout_lay);
		// 退出登录
		loginHelper = JDConvenienceApp.getInstance().loginHelper;

		settingAdapter = new SettingListAdapter(this);
		settingList.setAdapter(settingAdapter);
		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the title order in SettingListAdapter: 0 is feedback and 1 is
				// about. Every other position, in practice 2, runs the update check.
				switch (position) {
				case 0:
					// 意见反馈
					startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
					break;
				case 1:
					// 关于
					startActivity(new Intent(SettingActivity.this, AboutActivity.class));
					break;
				default:
					LoadingDialog.show(SettingActivity.this, getString(R.string.checking_update));

					StatService.trackCustomKVEvent(SettingActivity.this, "Check_and_update_page_view", null);
					UpdateManager apkUpdateManager = new UpdateManager(new UpdateManager.ICheckUpdateCallBack() {

						public void updateComplete() {
							LoadingDialog.dismiss(SettingActivity.this);
							// Refreshing the adapter makes the update row re-read
							// UpdateManager.downloadInfo and show or hide its red dot.
							settingAdapter.notifyDataSetChanged();
						}
					}, SettingActivity.this, handler, false);

					apkUpdateManager.checkUpdate();
					break;
				}

			}

		});

		View.OnClickListener logoutListener = new View.OnClickListener() {

			public void onClick(View v) {

				
				StatService.trackCustomKVEvent(SettingActivity.this, "Exit_button_Click", null);
				// 退出登录
				loginHelper.exitLogin(new OnCommonCallback() {

					// All three outcomes do the same thing, so the user reaches the login screen
					// even when logout reports an error or failure.
					public void onError(String error) {
						// Broadcasts the relogin action to any component listening for it.
						sendBroadcast(new Intent("relogin"));
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					}

					public void onFail(FailResult failResult) {
						sendBroadcast(new Intent("relogin"));
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					}

					public void onSuccess() {
						sendBroadcast(new Intent("relogin"));
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
					}
				});

			}
		};

		logoutButton.setOnClickListener(logoutListener);
		// Both the button and its surrounding layout trigger logout, so a tap anywhere on that row
		// works.
		logoutLayout.setOnClickListener(logoutListener);

	}

	@Override
	public void onFailureCallBack(String error, String tag) {
		JDLog.d(logTag, "===onFailureCallBack===" + error);
		ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
	}

	@Override
	public <T> void onSuccessCallBack(T result, String tag) {
	}

}
