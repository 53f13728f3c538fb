/*
 * Lists the orders waiting for customer pickup and lets staff search them by exact order number.
 * loadWaitPickUpOrders posts a request tagged waitPickUpOrderList. onSuccessCallBack then checks
 * the gateway code and the inner callCode, refills both the displayed list and the full copy, and
 * shows or hides the empty notice. Searching filters the full copy into the displayed list without
 * a new request, and while the search box has focus pull-to-refresh is off. Pull-to-refresh, the
 * cancel button and certain results from launched screens all lead to a reload.
 */
package com.jd.mrd.jdconvenience.function.pickupgoods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.common.device.SoftInputUtils;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.adapter.CustomerPickUpGoodsAdapter;
import com.jd.mrd.jdconvenience.function.pickupgoods.bean.OrderInfo;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
*客户取货
*/
public class CustomerPickUpGoodsActivity extends BaseActivity
        implements PullToRefreshView.OnHeaderRefreshListener {

    EditText searchEditText;
    ImageView searchIcon;

    private ListView orderListView;
    private TextView noOrderTextView;

    PullToRefreshView refreshLayout;
    TextView cancelTextView;
    /**
     * Backs the adapter, so whatever it holds is what the list shows; every change to it is
     * followed by notifyDataSetChanged.
     */
    ArrayList<OrderInfo> orderList;
    //所有待取货订单
    ArrayList<OrderInfo> allOrderList;
    /**
     * Scratch list for one search: it is cleared before each search and copied into orderList only
     * when it has at least one match. The search reads allOrderList, the last loaded set, so it
     * never needs the network.
     */
    ArrayList<OrderInfo> filteredOrderList;
    CustomerPickUpGoodsAdapter orderAdapter;

    private final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_pickup_goods);
        initTitleBack();
        setTitleText("客户提货");

        searchEditText = (EditText) findViewById(R.id.search_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        orderListView = (ListView) findViewById(R.id.order_lv);
        cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        noOrderTextView = (TextView) findViewById(R.id.no_order_tv);
        refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
        // Only the header pull-down refresh is used; the footer is turned off for the life of the
        // screen.
        refreshLayout.setmFooterAble(false);
        searchIcon.setImageResource(R.drawable.icon_magnifier);
        // While the box is empty the icon is just a magnifier and ignores taps; the text watcher
        // below turns it into a clickable clear button once text exists.
        searchIcon.setClickable(false);

        orderList = new ArrayList<>();
        allOrderList = new ArrayList<>();
        filteredOrderList = new ArrayList<>();
        orderAdapter = new CustomerPickUpGoodsAdapter(this, orderList);
        orderListView.setAdapter(orderAdapter);

        // Loads before the listeners are set; the response arrives later through onSuccessCallBack
        // or onFailureCallBack.
        loadWaitPickUpOrders();

        searchIcon.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        refreshLayout.setOnHeaderRefreshListener(this);

        // Gaining focus shows the cancel button and disables pull-to-refresh. Losing focus changes
        // nothing, so refresh stays off until resetSearch turns it back on.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelTextView.setVisibility(View.VISIBLE);
                    refreshLayout.setmHeaderAble(false);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box does nothing, but the action is still consumed.
                    if (TextUtils.isEmpty(searchEditText.getText())) {
                        return true;
                    }
                    StatService.trackCustomKVEvent(CustomerPickUpGoodsActivity.this, "Customer_search_Click", null);
                    filteredOrderList.clear();
                    if (allOrderList != null) {
                        if (allOrderList.size() != 0) {
                            for (OrderInfo order : allOrderList) {
                                // The match is exact on the whole order number: a search for 12345
                                // finds only an order whose number is exactly 12345, not 123456.
                                if (order.getOrderNum().equals(v.getText().toString())) {
                                    filteredOrderList.add(order);
                                }
                            }
                        }
                        // With no match, the displayed list keeps its previous contents and only a
                        // toast appears.
                        if (filteredOrderList.size() != 0) {
                            orderList.clear();
                            orderList.addAll(filteredOrderList);
                            orderAdapter.resetSelection();
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToastText(CustomerPickUpGoodsActivity.this, "未检索到您要查询的内容", Toast.LENGTH_SHORT);
                        }
                    }
                    SoftInputUtils.hideSoftInput(v, CustomerPickUpGoodsActivity.this);
                    searchEditText.clearFocus();
                }
                // Returns true for every editor action, so the editor runs no default handling for
                // any of them.
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchIcon.setImageResource(R.drawable.text_clear);
                    searchIcon.setClickable(true);
                } else {
                    searchIcon.setImageResource(R.drawable.icon_magnifier);
                    searchIcon.setClickable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_iv:
                // Tapping the clear icon empties the box and keeps focus in it. It does not
                // restore the full list; only cancel or a reload does that.
                searchEditText.setText("");
                searchEditText.requestFocus();
                break;
            case  R.id.tv_cancel:
                // Cancel hides itself and then resets the search, which reloads from the server
                // rather than restoring allOrderList.
                cancelTextView.setVisibility(View.GONE);
                SoftInputUtils.hideSoftInput(v, this);
                resetSearch();
                break;
            default:

                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The selection is cleared before the reload, and the toast shows at once, not when the
        // data arrives.
        orderAdapter.resetSelection();
        loadWaitPickUpOrders();
        ToastUtil.showToastText(this, getString(R.string.pub_refresh_hint), Toast.LENGTH_SHORT);
    }


    /**
     * Builds the request body from the app's trimmed pin, the register info and the current local
     * time, then hands it to the network layer. A JSONException while filling the body is only
     * printed, and the request is still sent with whatever fields were put.
     */
    private void loadWaitPickUpOrders() {
        HttpRequest2 httpRequest2 = new HttpRequest2();
        JSONObject param = new JSONObject();
        try {
            param.put("source", "app.android.JDConvenience");
            param.put("operator", JDConvenienceApp.getTrimmedPin());
            param.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
            param.put("thirdCode",JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
            // Local time in 24-hour form, so 3:05:09 in the afternoon is sent as the date followed
            // by 15:05:09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            param.put("operatorDate", sdf.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JDLog.d(tag, param.toString());
        // The tag "waitPickUpOrderList" passed here is what onSuccessCallBack checks with
        // endsWith to route the response.
        RequestSender.fillRequest(httpRequest2, "waitPickUpOrderList", param.toString(), "waitPickUpOrderList", "0", this);
        BaseManagment.perHttpRequest(httpRequest2, this);
    }

    /**
     * 接口调用返回成功
     */
    @Override
    public <T> void onSuccessCallBack(T response, String requestTag) {
        // 解析返回结果 外层
        WGResponse wgResponse = MyJSONUtil.parseObject(response.toString(), WGResponse.class);
        // There are two levels of status: the gateway code must be 0 first, and then the callCode
        // inside data decides the outcome.
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "====data:" + data);
            // Empty data (parsed to null), or data without callCode, counts as a failed call.
            com.alibaba.fastjson.JSONObject callCodeData = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(data);
            // 返回的 callcode
            int callCode = callCodeData != null && callCodeData.getInteger("callCode") != null ? callCodeData.getInteger("callCode") : -1;
            // A callCode of 0 refills the lists and 7 means no orders, which empties them. Any
            // other value, including -1 for missing data, shows the call-failed toast and leaves
            // the lists as they were.
            if (callCode == 0) {
                if (requestTag.endsWith("waitPickUpOrderList")) {
                    if (!TextUtils.isEmpty(data)) {
                        String resultData = callCodeData.getString("resultData");
                        JDLog.d(tag, "====resultData:" + resultData);
                        // Both lists are cleared before adding, so a refresh replaces the old
                        // orders instead of appending to them.
                        orderList.clear();
                        allOrderList.clear();
                        List<OrderInfo> infos = MyJSONUtil.parseArray(resultData, OrderInfo.class);
                        orderList.addAll(infos);
                        // allOrderList is refilled from the same parsed orders, so a later search
                        // runs against this fresh load.
                        allOrderList.addAll(orderList);
                        orderAdapter.notifyDataSetChanged();
                        if (orderList.size() == 0) {
                            noOrderTextView.setVisibility(View.VISIBLE);
                        } else {
                            noOrderTextView.setVisibility(View.GONE);
                        }
                    }
                }
                // 返回结果无查询结果
            } else if (callCode == 7) {
                orderList.clear();
                allOrderList.clear();
                orderAdapter.notifyDataSetChanged();
                noOrderTextView.setVisibility(View.VISIBLE);
            } else {
                JDLog.d(tag, "===获取失败:===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
                ToastUtil.showToastText(CustomerPickUpGoodsActivity.this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
            }
        } else {
            JDLog.d(tag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
            ToastUtil.showToastText(CustomerPickUpGoodsActivity.this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
        // Stops the header spinner on every success path, whether orders loaded or a failure toast
        // was shown.
        if (refreshLayout.isHead()) {
            refreshLayout.onHeaderRefreshComplete();
        }
    }

    /**
     * 接口调用失败返回错误
     */
    @Override
    public void onFailureCallBack(String errorMsg, String requestTag) {
        super.onFailureCallBack(errorMsg, requestTag);
        JDLog.d(tag, "onFailureCallBack" + errorMsg.toString());
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
        // The spinner is stopped here too, so a network failure does not leave pull-to-refresh
        // stuck.
        if (refreshLayout.isHead()) {
            refreshLayout.onHeaderRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result 101, or request code 2 with result 102, resets the search and
        // reloads; any other pairing leaves the screen as it is.
        switch (requestCode) {
            case 1:
                if (resultCode == 101) {
                    resetSearch();
                }
                break;
            case 2:
                if (resultCode == 102) {
                    resetSearch();
                }
                break;
        }
    }

    /**
     * Undoes a search: it empties and unfocuses the box, clears the selection, reloads from the
     * server and re-enables the pull-to-refresh that focusing the box turned off.
     */
    private void resetSearch() {
        searchEditText.setText("");
        searchEditText.clearFocus();
        orderAdapter.resetSelection();
        loadWaitPickUpOrders();
        refreshLayout.setmHeaderAble(true);
    }
}
