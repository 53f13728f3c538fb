/*
 * Lists the user's revenue entries returned by the weekly revenue request, one row per entry.
 * onCreate sends the request before it binds any views, and each pull-down sends it again. A
 * successful reply parses "list" into the list that backs the adapter and shows or hides the
 * empty-state text. Every callback path closes the refresh header if it is open.
 */
package com.jd.mrd.jdconvenience.function.commission.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.commission.adapter.IncomeListAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.BmRevenueInfo;

import java.util.ArrayList;
import java.util.List;

public class IncomeListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, IHttpCallBack {

	/**
	 * Log tag taken from the runtime class's simple name.
	 */
	private String TAG = this.getClass().getSimpleName();

	private ListView commissionListView;

	private TextView emptyView;

	private PullToRefreshView refreshLayout;

	private IncomeListAdapter adapter;

	/**
	 * The adapter keeps this same list object; replies clear and refill it in place, so
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<BmRevenueInfo> revenueItems = new ArrayList<BmRevenueInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_list_layout);

		// The reply handler uses views and the adapter bound below, so it relies on the callback
		// arriving after onCreate returns.
		requestWeeklyRevenue();

		setTitleText("佣金查看");
		initTitleBack();
		commissionListView = (ListView) findViewById(R.id.commission_list);
		emptyView = (TextView) findViewById(R.id.no_commission_tv);
		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		// The footer is turned off, so pull-down refresh is the only way to reload the list.
		refreshLayout.setmFooterAble(false);
		adapter = new IncomeListAdapter(this, revenueItems);
		commissionListView.setAdapter(adapter);

		refreshLayout.setOnHeaderRefreshListener(this);
	}

	/**
	 * 请求近一周的收入数据
	 */
	private void requestWeeklyRevenue() {
		JSONArray jsonReArray = new JSONArray();
		JSONObject jsonReObj = new JSONObject();
		// Only the common fields are sent; no date range is set here.
		jsonReObj.put("source", "app.android.JDConvenience");
		// 用户pin
		jsonReObj.put("pin", JDConvenienceApp.getTrimmedPin());
		jsonReObj.put("producer", JDConvenienceApp.getOrInitRegisterDto()
				.getProducer());
		jsonReObj.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto()
				.getThirdCode());
		jsonReArray.add(jsonReObj);
		HttpRequest2<String> request2 = new HttpRequest2<String>();
		RequestSender.fillRequest(request2, "revenueInfoForWeek",
				jsonReArray.toString(), "revenueInfoForWeek", "0", this);

		BaseManagment.perHttpRequest(request2, IncomeListActivity.this);
	}

	@Override
	public void onStartCallBack(String taskInnerTag) {
	}

	@Override
	public <T> void onSuccessCallBack(T data, String taskInnerTag) {
		WGResponse wgResponse = MyJSONUtil.parseObject(data.toString(),
				WGResponse.class);
		if (wgResponse.getCode() == 0) {
			String datastring = wgResponse.getData();
			JDLog.d(TAG, "====data:" + datastring);
			JSONObject jsonData = (JSONObject) JSONObject.parse(datastring);
			Integer errorCode = jsonData == null ? null : jsonData.getInteger("errorCode");
			if (errorCode != null && errorCode == 0) {

				// Only replies whose task tag ends with the request name update the list; any
				// other tag is ignored.
				if (taskInnerTag.endsWith("revenueInfoForWeek")) {
					if (!TextUtils.isEmpty(datastring)) {
						// The "list" value is read as a JSON string and then parsed into
						// BmRevenueInfo items.
						String listString = jsonData.getString("list");
						JDLog.d(TAG, "====revenueInfoForWeek:" + listString);
						// Clearing first makes each refresh replace the rows: 5 rows followed by a
						// reply with 0 leaves an empty list and shows the empty view.
						revenueItems.clear();
						revenueItems.addAll(MyJSONUtil.parseArray(listString,
								BmRevenueInfo.class));
						adapter.notifyDataSetChanged();
						// The empty view is shown for an empty list and hidden again once a
						// refresh returns rows.
						if (revenueItems.isEmpty()) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// A non-zero or missing errorCode keeps the old rows and only shows a toast.
				JDLog.d(TAG, "===获取失败:===" + wgResponse.getCode() + ":"
						+ wgResponse.getMsg());
				ToastUtil.showToastText(IncomeListActivity.this,
						getString(R.string.pub_method_call_failed),
						Toast.LENGTH_SHORT);
			}
		} else {
			JDLog.d(TAG, "=====wgResponse.getMsg()===" + wgResponse.getCode()
					+ ":" + wgResponse.getMsg());
			ToastUtil.showToastText(IncomeListActivity.this,
					getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
		}
		// The refresh header is closed after success and error-code replies, and from
		// onFailureCallBack after a network error.
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFailureCallBack(String errorMsg, String taskInnerTag) {
		// A network failure also keeps the old rows, so the list and the empty view stay as they
		// were.
		JDLog.d(TAG, " onFailureCallBack===" + errorMsg);
		ToastUtil.showToastText(IncomeListActivity.this,
				getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onCancelCallBack(String taskInnerTag) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestWeeklyRevenue();
	}

}
