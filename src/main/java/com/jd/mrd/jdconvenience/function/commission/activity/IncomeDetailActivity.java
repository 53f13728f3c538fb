/*
 * Shows the line items of one settlement. The opener passes four values as intent extras: the
 * settlement id goes into the request, and the date, total and order count are only shown once a
 * reply arrives. onCreate sends the request before it binds any views, and each pull-down sends it
 * again. Each successful reply replaces the contents of the list that backs the adapter. Every
 * callback path closes the refresh header if it is open.
 */
package com.jd.mrd.jdconvenience.function.commission.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.jd.mrd.jdconvenience.function.commission.adapter.IncomeDetailAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.BmRevenueDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, IHttpCallBack {

	/**
	 * Log tag taken from the runtime class's simple name.
	 */
	private String TAG = this.getClass().getSimpleName();

	private ListView detailListView;

	private String incomeDate;

	private String incomeMoney;

	private String orderCount;

	private String settlementId;

	private PullToRefreshView refreshLayout;
	
	private TextView incomeDateView;

	private TextView incomeTotalView;

	private TextView orderCountView;
	
	private IncomeDetailAdapter adapter;

	/**
	 * The adapter keeps this same list object; replies clear and refill it in place rather than
	 * replacing it, so the adapter keeps seeing the data.
	 */
	private List<BmRevenueDetailInfo> detailItems = new ArrayList<BmRevenueDetailInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_detail_layout);
		// A missing extra reads as null; the settlement id is put into the request whatever its
		// value.
		if (getIntent() != null) {
			incomeDate = getIntent().getStringExtra("incomeDate");
			incomeMoney = getIntent().getStringExtra("incomeMoney");
			orderCount = getIntent().getStringExtra("orderCount");
			settlementId = getIntent().getStringExtra("settlementId");
		} else {
			finish();
		}
		// The reply handler uses views and the adapter bound later in this method, so it relies on
		// the callback arriving after onCreate returns.
		requestIncomeDetail();

		setTitleText("佣金明细");
		initTitleBack();
		detailListView = (ListView) findViewById(R.id.commission_detail_list);
		incomeDateView = (TextView) findViewById(R.id.income_date);
		incomeTotalView = (TextView) findViewById(R.id.income_total_money);
		orderCountView = (TextView) findViewById(R.id.income_order_count);
		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		// The footer is turned off, so only pull-down refresh is offered and there is no
		// load-more.
		refreshLayout.setmFooterAble(false);
		adapter = new IncomeDetailAdapter(this, detailItems);
		detailListView.setAdapter(adapter);

		refreshLayout.setOnHeaderRefreshListener(this);
	}

	/**
	 * 请求收入明细数据
	 */
	private void requestIncomeDetail() {
		JSONArray jsonReArray = new JSONArray();
		JSONObject jsonReObj = new JSONObject();
		jsonReObj.put("source", "app.android.JDConvenience");
		// 用户pin
		jsonReObj.put("pin", JDConvenienceApp.getTrimmedPin());
		jsonReObj.put("producer", JDConvenienceApp.getOrInitRegisterDto()
				.getProducer());
		jsonReObj.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto()
				.getThirdCode());
		// The settlement id is the only field beyond the common ones, and it selects which
		// settlement's items come back.
		jsonReObj.put("settlementId", settlementId);
		jsonReArray.add(jsonReObj);
		HttpRequest2<String> request2 = new HttpRequest2<String>();
		RequestSender.fillRequest(request2, "revenueDetailInfo",
				jsonReArray.toString(), "revenueDetailInfo", "0", this);

		BaseManagment.perHttpRequest(request2, IncomeDetailActivity.this);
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

				// Only replies whose task tag ends with the request name fill the list; any other
				// tag is ignored.
				if (taskInnerTag.endsWith("revenueDetailInfo")) {
					if (!TextUtils.isEmpty(datastring)) {
						// The "detailList" value is read as a JSON string and then parsed into
						// BmRevenueDetailInfo items.
						String detailString =  jsonData.getString("detailList");
						JDLog.d(TAG, "====revenueDetailInfo:" + detailString);
						// The list is cleared first, so a refresh replaces the rows instead of
						// adding to them: 3 rows followed by a reply with 2 leaves 2.
						detailItems.clear();
						detailItems.addAll(MyJSONUtil.parseArray(detailString,
								BmRevenueDetailInfo.class));
						incomeDateView.setText(incomeDate);
						incomeTotalView.setText(incomeMoney);
						// The count is inserted between the two literal characters; a null extra
						// is concatenated as the text "null".
						orderCountView.setText("共"+orderCount+"单");
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				JDLog.d(TAG, "===获取失败:===" + wgResponse.getCode() + ":"
						+ wgResponse.getMsg());
				ToastUtil.showToastText(IncomeDetailActivity.this,
						getString(R.string.pub_method_call_failed),
						Toast.LENGTH_SHORT);
			}
		} else {
			JDLog.d(TAG, "=====wgResponse.getMsg()===" + wgResponse.getCode()
					+ ":" + wgResponse.getMsg());
			ToastUtil.showToastText(IncomeDetailActivity.this,
					getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
		}
		// The refresh header is closed after every success path, including error codes, and by
		// onFailureCallBack after a network failure.
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFailureCallBack(String errorMsg, String taskInnerTag) {
		JDLog.d(TAG, " onFailureCallBack===" + errorMsg);
		ToastUtil.showToastText(IncomeDetailActivity.this,
				getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onCancelCallBack(String taskInnerTag) {
	}

	/**
	 * A pull-down sends the same request again with the settlement id taken from the intent.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestIncomeDetail();
	}

}
