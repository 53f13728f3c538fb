/*
 * Shows the user's commission summary and handles the back, help, view and withdraw taps. If the
 * registered payment account is null or empty, onCreate fills the four revenue views with "0" and
 * shows a toast, and no request is sent. Otherwise it sends an account-status request, and the
 * success handler for that reply sends the revenue request, so the two calls run in that order.
 * The status code from the first reply is kept in a field. It is read when the revenue reply
 * arrives, to raise the frozen or closed dialog, and again whenever the withdraw button is tapped.
 */
package com.jd.mrd.jdconvenience.function.commission.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.device.SoftInputUtils;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.mainmenu.dialog.DialogIdentification;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

public class CommissionActivity extends BaseActivity implements
		View.OnClickListener, IHttpCallBack {

	/**
	 * Log tag taken from the runtime class's simple name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private LinearLayout backLayout;

	private LinearLayout helpLayout;

	private TextView checkView;

	private TextView cashView;

	private TextView yearRevenueView;

	private TextView monthRevenueView;

	private TextView totalRevenueView;

	private TextView yesterdayRevenueView;

	private DialogIdentification identificationDialog;

	/**
	 * The four revenue strings stay null until a revenue reply sets them; setRevenueTexts shows
	 * null as "0".
	 */
	private String yearRevenue = null;

	private String monthRevenue = null;

	private String allRevenue = null;

	private String yesterdayRevenue = null;

	/**
	 * Stays 0 until a status reply arrives. onClick and the revenue handler compare it with 2, 3
	 * and 4, and treat any other value as having no usable account.
	 */
	private int statusCode = 0; // 钱包账户状态

	private final int statusActive = 2; // 正常

	private final int statusFrozen = 3; // 冻结

	private final int statusLoggedOut = 4; // 注销

	/**
	 * Dialog ids handed to DialogIdentification through showDialog; the customer-service id is
	 * used for frozen or closed accounts, the install id when the external app cannot be opened.
	 */
	private final int dialogCustomerService = 104;

	private final int dialogInstallApp = 108;

	/**
	 * Set only by the revenue handler for a frozen or closed status; until then the withdraw
	 * button's dialog gets null here, and showDialog leaves the dialog's title message unset.
	 */
	private String tipsMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_layout);

		String sourceName = getIntent().getStringExtra("source");

		// The analytics event is skipped only when the "source" extra equals that exact string; a
		// missing extra still records it.
		if (!"MainMenuFragActivity".equals(sourceName)) {
			StatService.trackCustomKVEvent(this, "my_commission_click", null);
		}
		backLayout = (LinearLayout) findViewById(R.id.lv_bar_title_back);
		helpLayout = (LinearLayout) findViewById(R.id.lv_bar_title_help);
		checkView = (TextView) findViewById(R.id.commission_check);
		cashView = (TextView) findViewById(R.id.commission_cash);
		yearRevenueView = (TextView) findViewById(R.id.commission_year);
		monthRevenueView = (TextView) findViewById(R.id.commission_month);
		totalRevenueView = (TextView) findViewById(R.id.commission_total);
		yesterdayRevenueView = (TextView) findViewById(R.id.commission_yesterday);
		// Both null and "" count as no account, so neither request is sent.
		if (JDConvenienceApp.getOrInitRegisterDto().getJdPayAccount() == null
				|| "".equals(JDConvenienceApp.getOrInitRegisterDto()
						.getJdPayAccount())) {
			// All four fields are still null here, so every revenue view shows "0".
			setRevenueTexts(yearRevenue, monthRevenue, allRevenue,
					yesterdayRevenue);
			ToastUtil.showToastText(CommissionActivity.this,
					getString(R.string.no_valid_account_found),
					Toast.LENGTH_SHORT);
		} else {
			// The body is a JSON array holding one object; the payment account goes only into this
			// status request and not into the later revenue request.
			JSONArray jsonReArray = new JSONArray();
			JSONObject jsonReObj = new JSONObject();
			jsonReObj.put("source", "app.android.JDConvenience");
			// 用户pin
			jsonReObj.put("pin", JDConvenienceApp.getTrimmedPin());
			jsonReObj.put("producer", JDConvenienceApp.getOrInitRegisterDto()
					.getProducer());
			jsonReObj.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto()
					.getThirdCode());
			jsonReObj.put("wangyinAccount", JDConvenienceApp
					.getOrInitRegisterDto().getJdPayAccount());
			jsonReArray.add(jsonReObj);
			HttpRequest2<String> request2 = new HttpRequest2<String>();
			// onSuccessCallBack tells the two replies apart by checking whether the task tag ends
			// with this name.
			RequestSender.fillRequest(request2, "getWangyinAccountStatus",
					jsonReArray.toString(), "getWangyinAccountStatus", "0",
					this);
			BaseManagment.perHttpRequest(request2, this);
		}

		// Listeners are attached on both branches, after any request has been dispatched.
		backLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		checkView.setOnClickListener(this);
		cashView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lv_bar_title_back:
			// The keyboard is hidden before the activity closes.
			SoftInputUtils.hideSoftInput(v, CommissionActivity.this);
			finish();
			break;
		case R.id.lv_bar_title_help: {
			StatService.trackCustomKVEvent(this, "commission_help_click", null);
			Intent intent = new Intent();
			intent.setClass(CommissionActivity.this,
					DescriptionActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.commission_cash:
			// Status 3 or 4 opens the customer-service dialog, and 2 opens the external app. Any
			// other value, including 0 before a status reply, shows the no-account toast.
			if (statusCode == statusFrozen || statusCode == statusLoggedOut) {
				showDialog(dialogCustomerService,
						getString(R.string.customer_service_phone),
						tipsMessage, getString(R.string.call_customer_service));
			} else if (statusCode == statusActive) { // 钱包账户状态正常
				StatService.trackCustomKVEvent(this,
						"commission_cash_withdraw_click", null);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// An explicit component in another package; if it is not installed, startActivity
				// throws ActivityNotFoundException, which is caught to show the install dialog.
				intent.setComponent(new ComponentName(
						"com.wangyin.payment",
						"com.wangyin.payment.home.ui.MainActivity"));

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					showDialog(dialogInstallApp, null,
							getString(R.string.install_app_first), null);
				}
			} else {
				ToastUtil.showToastText(CommissionActivity.this,
						getString(R.string.no_valid_account_found),
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.commission_check: {
			StatService
					.trackCustomKVEvent(this, "commission_view_click", null);
			Intent intent = new Intent();
			intent.setClass(CommissionActivity.this, IncomeListActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onStartCallBack(String taskInnerTag) {
	}

	@Override
	public <T> void onSuccessCallBack(T data, String taskInnerTag) {
		// Two checks apply: a non-zero gateway code gives the "request failed" toast, then the
		// inner errorCode must be exactly 0, otherwise the "method call failed" toast is shown.
		WGResponse wgResponse = MyJSONUtil.parseObject(data.toString(),
				WGResponse.class);
		if (wgResponse.getCode() == 0) {
			String datastring = wgResponse.getData();
			JDLog.d(TAG, "====data:" + datastring);
			// Empty data, or data without an errorCode, is taken as a failed call.
			JSONObject jsonData = (JSONObject) JSONObject.parse(datastring);
			Integer errorCode = jsonData == null ? null : jsonData.getInteger("errorCode");
			if (errorCode != null && errorCode == 0) {

				// A successful status reply is what triggers the revenue request, so revenue is
				// only fetched after the status is known.
				if (taskInnerTag.endsWith("getWangyinAccountStatus")) {
					if (!TextUtils.isEmpty(datastring)) {
						// Stored before the revenue request goes out, so the revenue handler can
						// read it when that reply arrives.
						statusCode = jsonData.getInteger("statusCode");
						// 获取总的工资分布API对接
						JSONArray jsonReArray = new JSONArray();
						JSONObject jsonReObj = new JSONObject();
						jsonReObj.put("source", "app.android.JDConvenience");
						// 用户pin
						jsonReObj.put("pin", JDConvenienceApp.getTrimmedPin());
						jsonReObj.put("producer", JDConvenienceApp
								.getOrInitRegisterDto().getProducer());
						jsonReObj.put("thirdCode", JDConvenienceApp
								.getOrInitRegisterDto().getThirdCode());
						jsonReArray.add(jsonReObj);
						HttpRequest2<String> request2 = new HttpRequest2<String>();
						RequestSender.fillRequest(request2, "revenueInfo",
								jsonReArray.toString(), "revenueInfo", "0", this);

						BaseManagment.perHttpRequest(request2,
								CommissionActivity.this);
					}
				} else if (taskInnerTag.endsWith("revenueInfo")) {
					if (!TextUtils.isEmpty(datastring)) {
						// getString gives null for a missing key, and setRevenueTexts then shows
						// "0" for that figure.
						yearRevenue = jsonData.getString("yearRevenue");
						monthRevenue = jsonData.getString("monthRevenue");
						allRevenue = jsonData.getString("allRevenue");
						yesterdayRevenue = jsonData
								.getString("yesterdayRevenue");
						setRevenueTexts(yearRevenue, monthRevenue, allRevenue,
								yesterdayRevenue);
					}
					// After the figures are shown, a frozen or closed status raises the dialog and
					// keeps its tip for later withdraw taps; 0 shows the toast, and 2 or any other
					// value shows nothing more.
					if (statusCode == statusFrozen) {
						tipsMessage = getString(R.string.tips_status_freeze);
						showDialog(dialogCustomerService,
								getString(R.string.customer_service_phone),
								tipsMessage,
								getString(R.string.call_customer_service));
					} else if (statusCode == statusLoggedOut) {
						tipsMessage = getString(R.string.tips_status_logout);
						showDialog(dialogCustomerService,
								getString(R.string.customer_service_phone),
								tipsMessage,
								getString(R.string.call_customer_service));
					} else if (statusCode == 0) {
						ToastUtil.showToastText(CommissionActivity.this,
								getString(R.string.no_valid_account_found),
								Toast.LENGTH_SHORT);
					}
				}
			} else {
				JDLog.d(TAG, "===获取失败:===" + wgResponse.getCode() + ":"
						+ wgResponse.getMsg());
				ToastUtil.showToastText(CommissionActivity.this,
						getString(R.string.pub_method_call_failed),
						Toast.LENGTH_SHORT);
			}
		} else {
			JDLog.d(TAG, "=====wgResponse.getMsg()===" + wgResponse.getCode()
					+ ":" + wgResponse.getMsg());
			ToastUtil.showToastText(CommissionActivity.this,
					getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Used for either request; if the status request fails, no revenue request is sent and
	 * statusCode stays 0.
	 */
	@Override
	public void onFailureCallBack(String errorMsg, String taskInnerTag) {
		JDLog.d(TAG, " onFailureCallBack===" + errorMsg);
		ToastUtil.showToastText(CommissionActivity.this,
				getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
	}

	@Override
	public void onCancelCallBack(String taskInnerTag) {
	}

	private void showDialog(int dialogId, String phoneNumber, String tips,
			String title) {
		// No dialog is shown on an activity that is already closing.
		if (!isFinishing()) {
			// A new dialog is built on each call; the field keeps only the latest one.
			identificationDialog = new DialogIdentification(this, dialogId);
			identificationDialog.setCanceledOnTouchOutside(false);
			// Back and outside taps cannot dismiss it, so the user must use its own controls.
			identificationDialog.setCancelable(false);
			identificationDialog.setPhoneNumber(phoneNumber);
			// Null arguments leave the dialog's defaults in place; the install dialog passes null
			// for both the phone number and the title.
			if (tips != null) {
				identificationDialog.setTitleMessage(tips);
			}
			if (title != null) {
				identificationDialog.contactSite = title;
			}
			identificationDialog.show();
		}
	}

	/**
	 * 设置金额
	 * 
	 * @param year
	 * @param month
	 * @param total
	 * @param yesterday
	 */
	private void setRevenueTexts(String year, String month, String total,
			String yesterday) {
		// Each null value shows as "0"; for example, a reply with only yearRevenue "12.5" shows
		// 12.5, 0, 0, 0.
		yearRevenueView.setText(year == null ? "0" : year);
		monthRevenueView.setText(month == null ? "0" : month);
		totalRevenueView.setText(total == null ? "0" : total);
		yesterdayRevenueView.setText(yesterday == null ? "0" : yesterday);
	}

}
