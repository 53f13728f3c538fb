/*
 * Loads two order lists in parallel through the same searchOrderByState call, unpicked orders with
 * state 1 and overdue-reject orders with state 2, and shows them together in one ListView. Each
 * reply lands in onSuccessCallBack, which records a status for its list and stores the parsed
 * orders; only once neither status is -3 does it rebuild displayOrders, unpicked orders first,
 * then overdue-reject orders as sortOrdersByStatus arranged them. Pull-down refresh and a
 * qualifying return from a child screen reset both statuses to -3 and send both requests again.
 * Network failures pass through onSuccessCallBack as a reply with code -2.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.activity;

import android.content.Intent;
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
import com.jd.mrd.jdconvenience.function.inquiryinstore.adapter.InquiryInStoreAdapter;
import com.jd.mrd.jdconvenience.function.inquiryinstore.bean.InquiryInStoreDto;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在店查询：未取件与逾期拒收订单列表
 *
 */
public class InquiryInStoreActivity extends BaseActivity
		implements PullToRefreshView.OnHeaderRefreshListener, IHttpCallBack {

	private String logTag = getClass().getSimpleName();

	private ListView listView;
	private InquiryInStoreAdapter adapter;

	private PullToRefreshView refreshLayout;
	// 若listView没有数据，显示
	private TextView emptyView;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Fixed when the activity is built, so every later refresh still sends that same day at
	 * 00:00:00 as operatorDate.
	 */
	Date today = new Date();

	// 未取件数据
	private List<InquiryInStoreDto> unpickOrders = new ArrayList<InquiryInStoreDto>();
	// 逾期拒收数据
	private List<InquiryInStoreDto> overRejectOrders = new ArrayList<InquiryInStoreDto>();
	// 显示数据
	private List<InquiryInStoreDto> displayOrders = new ArrayList<InquiryInStoreDto>();

	// 未取件请求状态：-3未返回，-2请求失败，-1调用失败，0无数据，1有数据
	private Integer unpickStatus = -3;
	// 逾期拒收请求状态，取值同上
	private Integer overRejectStatus = -3;

	@Override
	protected void onCreate(Bundle onCreate) {
		super.onCreate(onCreate);
		setContentView(R.layout.activity_inquiry_instore_layout);

		initTitleBack();
		setTitleText("在店查询");

		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		refreshLayout.setmFooterAble(false);

		listView = (ListView) findViewById(R.id.instore_list);
		// The adapter gets displayOrders, and each rebuild refills that same list in place before
		// calling setOrders with it.
		adapter = new InquiryInStoreAdapter(InquiryInStoreActivity.this, displayOrders);
		listView.setAdapter(adapter);

		emptyView = (TextView) findViewById(R.id.no_order_tv);

		refreshLayout.setOnHeaderRefreshListener(InquiryInStoreActivity.this);

		// The replies can come back in either order, which is why rendering waits on both status
		// fields rather than on any single reply.
		requestOrdersByState(2, "getOverRejectRequest");
		requestOrdersByState(1, "getUnpickRequest");
	}

	/**
	 * Scratch lists for sortOrdersByStatus, emptied at its end so each sort starts from nothing.
	 */
	List<InquiryInStoreDto> pendingOrders = new ArrayList<InquiryInStoreDto>();
	List<InquiryInStoreDto> overdueOrders = new ArrayList<InquiryInStoreDto>();
	List<InquiryInStoreDto> otherOrders = new ArrayList<InquiryInStoreDto>();

	// 按照状态进行排序
	private void sortOrdersByStatus() {
		// Orders are regrouped as pending, overdue, other with status 1, 2 or 3; type 3 with an
		// overdueState other than 0 or 1, or a type other than 3 or 4, joins no group and is
		// dropped. Example: [type 4, type 3 overdue 1, type 3 overdue 0] becomes [3/0, 3/1, 4].
		for (InquiryInStoreDto overRejectDto : overRejectOrders) {
			if (overRejectDto.getOverdueState() == 0 && overRejectDto.getType() == 3) {
				// 待处理
				overRejectDto.setStatus(1);
				pendingOrders.add(overRejectDto);
			} else if (overRejectDto.getOverdueState() == 1 && overRejectDto.getType() == 3) {
				// 逾期未处理
				overRejectDto.setStatus(2);
				overdueOrders.add(overRejectDto);
			} else if (overRejectDto.getType() == 4) {
				overRejectDto.setStatus(3);
				otherOrders.add(overRejectDto);
			}
		}
		overRejectOrders.clear();
		overRejectOrders.addAll(pendingOrders);
		overRejectOrders.addAll(overdueOrders);
		overRejectOrders.addAll(otherOrders);
		pendingOrders.clear();
		overdueOrders.clear();
		otherOrders.clear();
	}

	/**
	 * reqTag returns as the callback tag and decides which list the reply fills and which status
	 * it sets.
	 */
	private void requestOrdersByState(int state, String reqTag) {
		JSONArray params = new JSONArray();
		JSONObject param = new JSONObject();
		param.put("source", "app.android.JDConvenience");
		param.put("operator", JDConvenienceApp.getTrimmedPin());
		param.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
		param.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
		param.put("operatorDate", dateFormat.format(today) + " 00:00:00");
		param.put("orderState", state);
		params.add(param);

		HttpRequest2 httpRequest = new HttpRequest2<>();
		RequestSender.fillRequest(httpRequest, "searchOrderByState", params.toString(), reqTag,
				"0", InquiryInStoreActivity.this);
		BaseManagment.perHttpRequest(httpRequest, InquiryInStoreActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the sign screen, which returns 101 after a confirmed pickup code; code
		// 2 with 102 triggers the same reload, and any other result leaves the lists untouched.
		switch (requestCode) {
		// 签收界面返回
		case 1:
			if (resultCode == 101) {
				unpickStatus = -3;
				overRejectStatus = -3;
				requestOrdersByState(2, "getOverRejectRequest");
				requestOrdersByState(1, "getUnpickRequest");
			}
			break;
		case 2:
			if (resultCode == 102) {
				unpickStatus = -3;
				overRejectStatus = -3;
				requestOrdersByState(2, "getOverRejectRequest");
				requestOrdersByState(1, "getUnpickRequest");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Statuses go back to -3 before sending, so no rebuild happens until both fresh replies
		// arrive.
		unpickStatus = -3;
		overRejectStatus = -3;
		requestOrdersByState(2, "getOverRejectRequest");
		requestOrdersByState(1, "getUnpickRequest");
		ToastUtil.showToastText(InquiryInStoreActivity.this, getString(R.string.pub_refresh_hint), Toast.LENGTH_SHORT);
	}

	@Override
	public void onStartCallBack(String tag) {}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);
		if (wgResponse.getCode() == 0) {
			String data = wgResponse.getData();
			JDLog.d(logTag, "====data:" + data);

			JSONObject jsonObject = (JSONObject) JSONObject.parse(data);

			// Empty data (parsed to null), or data without callCode, counts as a failed call.
			int callCode = jsonObject != null && jsonObject.getInteger("callCode") != null ? jsonObject.getInteger("callCode") : -1;
			if (callCode == 0) {
				if (tag.endsWith("getUnpickRequest")) {
					// searchOrderLists is parsed as an array of InquiryInStoreDto and replaces the
					// stored list rather than adding to it.
					if (!TextUtils.isEmpty(data)) {
						String searchOrderLists = jsonObject.getString("searchOrderLists");

						unpickOrders.clear();
						unpickOrders.addAll(MyJSONUtil.parseArray(searchOrderLists, InquiryInStoreDto.class));

						// Set whenever callCode is 0, whatever number of orders the array holds.
						unpickStatus = 1;
					}
				} else if (tag.endsWith("getOverRejectRequest")) {
					if (!TextUtils.isEmpty(data)) {
						String searchOrderLists = jsonObject.getString("searchOrderLists");

						overRejectOrders.clear();
						overRejectOrders.addAll(MyJSONUtil.parseArray(searchOrderLists, InquiryInStoreDto.class));

						// Sorting on arrival leaves overRejectOrders already in display order for
						// whichever reply triggers the rebuild.
						sortOrdersByStatus();

						overRejectStatus = 1;
					}
				}
			} else if (callCode == 7) {
				// 无数据
				if (tag.endsWith("getUnpickRequest")) {
					unpickStatus = 0;
				} else if (tag.endsWith("getOverRejectRequest")) {
					overRejectStatus = 0;
				}

			} else if (tag.endsWith("getUnpickRequest")) {
				// Any other callCode, including -1 for missing data, marks this list as a failed
				// call.
				unpickStatus = -1;
			} else if (tag.endsWith("getOverRejectRequest")) {
				overRejectStatus = -1;
			}
		} else if (tag.endsWith("getUnpickRequest")) {
			// A nonzero outer code gives -2, kept apart from -1 so a different toast is chosen
			// below.
			unpickStatus = -2;
		} else if (tag.endsWith("getOverRejectRequest")) {
			overRejectStatus = -2;
		}

		int code = wgResponse.getCode();
		String msg = wgResponse.getMsg();

		// Only unpickStatus picks the toast. Example: unpick -2 with overReject 1 shows
		// pub_request_failed, then the block below lists the overdue-reject orders; unpick failing
		// with overReject not 1 leaves the previous list on screen; unpick 0 with overReject -1
		// empties the list with no toast or empty view.
		if (unpickStatus != -3 && overRejectStatus != -3) {
			switch (unpickStatus) {
			// 请求失败
			case -2:
				JDLog.d(logTag, "=====wgResponse.getMsg()===" + code + ":" + msg);
				ToastUtil.showToastText(InquiryInStoreActivity.this, getString(R.string.pub_request_failed),
						Toast.LENGTH_SHORT);
				break;
			// 调用失败
			case -1:
				JDLog.d(logTag, "===获取失败:===" + code + ":" + msg);
				ToastUtil.showToastText(InquiryInStoreActivity.this, getString(R.string.pub_method_call_failed),
						Toast.LENGTH_SHORT);
				break;
			// The empty view is shown only when both lists returned no data.
			case 0:
				displayOrders.clear();
				if (overRejectStatus == 0) {
					JDLog.d(logTag, "===没有数据===" + code + ":" + msg);
					emptyView.setVisibility(View.VISIBLE);
				} else if (overRejectStatus == 1) {
					emptyView.setVisibility(View.GONE);
					displayOrders.addAll(overRejectOrders);
				}
				adapter.setOrders(displayOrders);
				break;
			// Unpicked orders always lead; overdue-reject orders are appended only when their
			// request returned data.
			case 1:
				displayOrders.clear();
				emptyView.setVisibility(View.GONE);
				if (overRejectStatus != 1) {
					displayOrders.addAll(unpickOrders);
				} else if (overRejectStatus == 1) {
					displayOrders.addAll(unpickOrders);
					displayOrders.addAll(overRejectOrders);
				}
				adapter.setOrders(displayOrders);
				break;
			}
			// 未取件请求失败时，仍显示逾期拒收订单
			if (unpickStatus < 0 && overRejectStatus == 1) {
				displayOrders.clear();
				emptyView.setVisibility(View.GONE);
				displayOrders.addAll(overRejectOrders);
				adapter.setOrders(displayOrders);
			}
		}

		// Checked on every reply, so the first reply of a refresh already ends the indicator,
		// before the pair is complete.
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFailureCallBack(String msg, String tag) {
		JDLog.d(logTag, " onFailureCallBack===" + tag);
		// 网络失败即请求失败：记下该请求的状态，结束下拉刷新，另一请求已返回时显示其订单
		onSuccessCallBack(new JSONObject().fluentPut("code", -2).fluentPut("msg", msg), tag);
		// When the pair is complete, an unpick network failure therefore shows two toasts:
		// pub_request_failed from the rebuild, then this one.
		ToastUtil.showToastText(InquiryInStoreActivity.this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
	}

	@Override
	public void onCancelCallBack(String tag) {}

}
