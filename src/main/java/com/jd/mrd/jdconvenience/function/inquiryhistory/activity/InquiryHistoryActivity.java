/*
 * Loads and shows the orders of one past day, read from the "history_date" extra. onCreate binds
 * the adapter to the orders list and sends the first request, and pulling the list down sends the
 * same request again. The reply reaches onSuccessCallBack, which replaces the contents of orders
 * and passes them through filterOrders. filterOrders keeps only the orders waiting for pickup and
 * the rejected ones, then refreshes the list. orders is shared with the adapter by reference, so
 * it is changed in place and never reassigned.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory.activity;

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
import com.jd.mrd.jdconvenience.function.inquiryhistory.adapter.InquiryHistoryAdapter;
import com.jd.mrd.jdconvenience.function.inquiryhistory.bean.InquiryHistoryDto;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class InquiryHistoryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, IHttpCallBack {

    private String TAG = getClass().getSimpleName();

    private ListView listView;
    private TextView noOrderText;

    private PullToRefreshView refreshLayout;

    private InquiryHistoryAdapter adapter;

    // 全部订单、待领用单、拒收单
    List<InquiryHistoryDto> orders = new ArrayList<InquiryHistoryDto>();
    List<InquiryHistoryDto> pickOrders = new ArrayList<InquiryHistoryDto>();
    List<InquiryHistoryDto> rejectOrders = new ArrayList<InquiryHistoryDto>();

    private String historyDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_history_layout);

        Intent intent = getIntent();
        historyDate = intent.getStringExtra("history_date");

        initTitleBack();
        setTitleText("明细");
        this.listView = (ListView) findViewById(R.id.history_list);
        this.noOrderText = (TextView) findViewById(R.id.no_order_tv);
        this.refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
        this.refreshLayout.setmFooterAble(false);

        adapter = new InquiryHistoryAdapter(this, orders);
        listView.setAdapter(adapter);
        requestHistoryOrders();

        this.refreshLayout.setOnHeaderRefreshListener(this);
        StatService.trackCustomKVEvent(this,"Historical_inquiry_page_view",null);
    }

    /**
     * @Title: requestHistoryOrders
     * @Description: 请求历史数据
     */
    private void requestHistoryOrders() {
        // Builds a JSON array holding one request object with the operator, site codes and date,
        // asking for orders in state 3. The call is tagged "searchOrderByState", and
        // onSuccessCallBack checks that tag with endsWith before using the data.
        JSONArray array = new JSONArray();
        JSONObject requestParam = new JSONObject();
        requestParam.put("source", "app.android.JDConvenience");
        requestParam.put("operator", JDConvenienceApp.getTrimmedPin());
        requestParam.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
        requestParam.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
        // 请求查询的日期
        requestParam.put("operatorDate", historyDate);
        // 请求订单状态
        requestParam.put("orderState", 3);
        array.add(requestParam);
        HttpRequest2<WGResponse> request = new HttpRequest2<WGResponse>();
        RequestSender.fillRequest(request, "searchOrderByState", array.toString(), "searchOrderByState", "0", this);
        BaseManagment.perHttpRequest(request, this);

    }

    /**
     * 过滤订单数据类型
     */
    private void filterOrders() {
        // Each type 5 order becomes status 1 in pickOrders, and each type 4 order with
        // recoveryFlag 1 becomes status 3 in rejectOrders; all others are dropped. type, and for
        // type 4 also recoveryFlag, are unboxed here, so they must be non-null. For example, [type
        // 5, type 4 flag 1, type 4 flag 0, type 5] ends as [type 5, type 5, type 4 flag 1]:
        // pickups first, then rejections.
        for (InquiryHistoryDto order : orders) {
            if (order.getType() == 4 && order.getRecoveryFlag() == 1) {
                //拒签
                order.setStatus(3);
                rejectOrders.add(order);
            } else if (order.getType() == 5) {
                //待领用单
                order.setStatus(1);
                pickOrders.add(order);
            }
        }
        orders.clear();
        orders.addAll(pickOrders);
        orders.addAll(rejectOrders);

        if (orders.isEmpty()) {
            noOrderText.setVisibility(View.VISIBLE);
        } else {
            noOrderText.setVisibility(View.GONE);
        }
        // The helper lists are emptied so the next reply does not repeat these orders.
        pickOrders.clear();
        rejectOrders.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestHistoryOrders();
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
        // There are two levels of result. The gateway code in WGResponse must be 0, and then
        // callCode inside its data decides: 0 loads the orders, 7 shows the empty list, and
        // anything else shows a call-failed toast. A gateway code other than 0 shows a
        // request-failed toast instead.
        if (wgResponse.getCode() == 0) {
            String historyResultData = wgResponse.getData();
            JDLog.d(TAG, "====data:" + historyResultData);

            JSONObject object = (JSONObject) JSONObject.parse(historyResultData);
            // Empty data (parsed to null), or data without callCode, counts as a failed call.
            int callCode = object != null && object.getInteger("callCode") != null ? object.getInteger("callCode") : -1;

            if (callCode == 0) {
                if (tag.endsWith("searchOrderByState") && !TextUtils.isEmpty(historyResultData)) {
                    String searchOrderLists = object.getString("searchOrderLists");
                    JDLog.d(TAG, "====historyResultData:" + searchOrderLists);
                    // Clearing first makes a refresh replace the previous orders instead of
                    // appending to them.
                    orders.clear();
                    orders.addAll(MyJSONUtil.parseArray(searchOrderLists, InquiryHistoryDto.class));
                    filterOrders();
                }
            } else if (callCode == 7) {
                // callCode 7 is handled as "no orders": the list is emptied and the empty text is
                // shown.
                orders.clear();
                adapter.notifyDataSetChanged();
                noOrderText.setVisibility(View.VISIBLE);
            } else {
                JDLog.d(TAG, "===获取失败:===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
                ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
            }
        } else {
            JDLog.d(TAG, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
            ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
        // Ends the pull-down spinner on every success path, as the failure callback does.
        if (refreshLayout.isHead()) {
            refreshLayout.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        // A network failure only shows a toast; the orders already on screen stay.
        JDLog.d(TAG, " onFailureCallBack===" + message);
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
        if (refreshLayout.isHead()) {
            refreshLayout.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onStartCallBack(String tag) {
    }

    @Override
    public void onCancelCallBack(String tag) {
    }
}
