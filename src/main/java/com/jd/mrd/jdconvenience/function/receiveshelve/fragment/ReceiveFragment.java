/*
 * Received-orders page of the receive-and-shelve pager. It fetches the waitPickUpOrderList for the
 * date held in today, keeps the full list in orders, and shows either all of it or the exact
 * order-number match typed into the search bar the activity injects. Loading is driven from
 * outside: setPageSelected(true) starts the first request and wires the shared search views, and
 * pull-to-refresh reloads. The network layer answers through onSuccessCallBack or
 * onFailureCallBack, which parse the reply, refill orders and reapply the filter. needLoad keeps
 * the load retrying on later selections until one succeeds.
 */
package com.jd.mrd.jdconvenience.function.receiveshelve.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.common.device.NetUtils;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.receiveshelve.adapter.ReceiveAdapter;
import com.jd.mrd.jdconvenience.function.receiveshelve.bean.ReceiveShelveDto;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class ReceiveFragment extends BaseFragment
        implements PullToRefreshView.OnHeaderRefreshListener, IHttpCallBack {

    InputMethodManager inputMethodManager;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * operatorDate is built from the date part of this value, captured when the fragment object is
     * created, plus a fixed midnight time.
     */
    Date today = new Date();
    /**
     * These search views are not inflated here. The activity assigns them before the pager is set
     * up, and they are the same instances the other page uses.
     */
    public EditText searchEdit;
    public TextView cancelButton;
    public ImageView searchIcon;
    private String keyword;
    public ReceiveAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private String tag = this.getClass().getSimpleName();
    public PullToRefreshView refreshLayout;
    /**
     * When no search is active the adapter holds this list by reference, so it is refilled in
     * place rather than replaced.
     */
    public LinkedList<ReceiveShelveDto> orders = new LinkedList<ReceiveShelveDto>();
    private LinkedList<ReceiveShelveDto> filteredOrders = new LinkedList<ReceiveShelveDto>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_receive, container, false);
        listView = (ListView) v.findViewById(R.id.receive_received_pull_listview);
        emptyView = (TextView) v.findViewById(R.id.no_order_tv);
        refreshLayout = (PullToRefreshView) v.findViewById(R.id.refresh_layout);
        // Only the header refresh is used; loading more at the bottom is turned off.
        refreshLayout.setmFooterAble(false);
        adapter = new ReceiveAdapter(hostActivity);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard, and returning false still lets the
                // list scroll and take clicks.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        refreshLayout.setOnHeaderRefreshListener(this);
        return v;
    }

    /**
     * Stays true until a load succeeds; while true, each selection of this page requests the list
     * again.
     */
    private boolean needLoad = true;

    /**
     * The activity calls this on every page change, and only selection does work. It records a
     * statistics event and loads the list if no load has succeeded and the network is up. It then
     * reapplies the shared search text, which the other page may have changed. The set-listener
     * calls replace any editor-action or focus listener already on the shared field, including the
     * activity's focus listener.
     */
    public final void setPageSelected(boolean selected) {
        if (selected) {
            StatService.trackCustomKVEvent(hostActivity, "Received_goods_shelves_have_received_Click", null);
            if (needLoad) {
                if (NetUtils.isNetworkAvailable(hostActivity)) {
                    requestWaitPickUpOrders();
                } else {
                    needLoad = true;
                    ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.receive_pager_network_error), Toast.LENGTH_SHORT);
                }
            }
            filterOrders();

            // The keyboard search action filters, hides the keyboard and drops focus, and it keeps
            // pull-to-refresh off while results show. Returning true marks the action handled.
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {// Actively click to search for statistical interactions
                        StatService.trackCustomKVEvent(hostActivity, "Collection_and_search_Click", null);
                        filterOrders();
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // To cancel focus !!!
                        searchEdit.clearFocus();
                        refreshLayout.setmHeaderAble(false);
                        return true;
                    }
                    return false;
                }
            });
            searchIcon.setOnClickListener(this);

            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        cancelButton.setVisibility(View.VISIBLE);
                        refreshLayout.setmHeaderAble(false);
                    }
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // With text present the icon becomes a clickable clear button; when empty it
                    // reverts to a non-clickable magnifier.
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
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
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // receive_search is the shared icon, clickable only while it shows the clear image, so
            // a tap here empties the search and reopens it for typing.
            case R.id.receive_search:
                // clean up existing text
                searchEdit.setText("");
                // set focus to invoke keyboard
                searchEdit.requestFocus();
                // Reset the search icon
                searchIcon.setImageResource(R.drawable.icon_magnifier);
                searchIcon.setClickable(false);
                // Show the cancel button
                cancelButton.setVisibility(View.VISIBLE);


        }
    }

    private void requestWaitPickUpOrders() {
        // The body is a one-element JSON array holding one object with the source tag, operator
        // pin, producer and thirdCode from the registration data, and the start-of-day
        // operatorDate.
        JSONArray jsonArray = new JSONArray();
        JSONObject jo = new JSONObject();

        jo.put("source", "app.android.JDConvenience");
        jo.put("operator", JDConvenienceApp.getTrimmedPin());
        jo.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
        jo.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
        jo.put("operatorDate", dateFormat.format(today) + " 00:00:00");
        jsonArray.add(jo);
        HttpRequest2 httpRequest2 = new HttpRequest2();
        // The request is named waitPickUpOrderList and this fragment is the callback, so the reply
        // reaches onSuccessCallBack or onFailureCallBack under that name.
        RequestSender.fillRequest(httpRequest2, "waitPickUpOrderList", jsonArray.toString(), "waitPickUpOrderList", "0", ReceiveFragment.this);
        BaseManagment.perHttpRequest(httpRequest2, hostActivity);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header stays in its refreshing state until one of the callbacks calls
        // onHeaderRefreshComplete.
        requestWaitPickUpOrders();
        ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_refresh_hint), Toast.LENGTH_SHORT);
    }

    @Override
    public void onStartCallBack(String name) {

    }

    @Override
    public void onCancelCallBack(String name) {

    }

    @Override
    public <T> void onSuccessCallBack(T result, String name) {
        // Two status levels are checked: the outer gateway code must be 0, and then the callCode
        // inside data picks the branch. 0 delivers the list, 7 is handled as an empty list, and
        // any other value is a failed call.
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "====data:" + data);
            JSONObject jo = (JSONObject) JSONObject.parse(data);
            // Empty data (parsed to null), or data without callCode, counts as a failed call.
            int callCode = jo != null && jo.getInteger("callCode") != null ? jo.getInteger("callCode") : -1;
            // Example: for data {"callCode":0,"resultData":"[...]"} orders are replaced;
            // {"callCode":7} empties the list; {} gives callCode -1 and a failure toast, with
            // needLoad left true.
            if (callCode == 0) {
                if (name.endsWith("waitPickUpOrderList")) {
                    if (!TextUtils.isEmpty(data)) {
                        String resultData = jo.getString("resultData");
                        JDLog.d(tag, "====resultData:" + resultData);
                        // orders is refilled in place so an adapter holding this same list sees
                        // the new rows. filterOrders then reapplies any active search.
                        orders.clear();
                        orders.addAll(MyJSONUtil.parseArray(resultData, ReceiveShelveDto.class));
                        if (orders.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        filterOrders();
                        // Data loaded successfully, no further load needed
                        needLoad = false;
                    }
                }
            } else if (callCode == 7) {
                // A callCode of 7 empties the list and shows the empty view without a toast;
                // needLoad keeps its previous value.
                orders.clear();
                adapter.setItems(orders);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                needLoad = true;//Keep true until the need is not loaded
                JDLog.d(tag, "===获取失败:===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
                ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
            }
        } else {
            needLoad = true;//Keep true until the need is not loaded
            JDLog.d(tag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
            ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }

        // The refresh header is closed in every outcome handled here, as onFailureCallBack does.
        if (refreshLayout.isHead()) {
            refreshLayout.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onFailureCallBack(String errorMsg, String name) {
        // Transport failures show a network-error toast but leave needLoad unchanged, so the next
        // selection retries if no load has succeeded.
        JDLog.d(tag, " onFailureCallBack===" + errorMsg);
        ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
        if (refreshLayout.isHead()) {
            refreshLayout.onHeaderRefreshComplete();
        }
    }

    /**
     * Matching is exact and case-sensitive on the order number and stops at the first hit, so at
     * most one row shows. For example, keyword 1001 shows order 1001 but not 10012. An empty
     * keyword shows the full list and leaves the refresh header as it is; the activity's cancel
     * re-enables it.
     */
    public void filterOrders() {
        keyword = searchEdit.getText().toString();
        filteredOrders.clear();
        if (!"".equals(keyword)) {
            for (ReceiveShelveDto order : orders) {
                if (keyword.equals(order.getOrderNum())) {
                    filteredOrders.add(order);
                    break;
                }
            }
            adapter.setItems(filteredOrders);
            // Disable pull-to-refresh while showing search results
            refreshLayout.setmHeaderAble(false);
        } else {
            adapter.setItems(orders);
        }
    }
}
