/*
 * Shows the list of evaluation records returned by the gateway method getPsyNoEvaluateList,
 * queried with status "1". A request goes out on every onResume and on every pull-down header
 * refresh. onSuccessCallBack unwraps the gateway envelope and then the inner data JSON, and
 * requires errorCode 0. It then refills the evaluations list in place, which the adapter shares,
 * and shows or hides the empty view. Both success and failure paths end a running header refresh.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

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
import com.jd.mrd.jdconvenience.function.my.adapter.DelivererEvaluationAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.BmPsyEvaluate;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送员评价列表
 *
 */
public class DelivererEvaluationListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        IHttpCallBack{

    private String logTag = getClass().getSimpleName();
    private PullToRefreshView refreshView;
    private ListView evaluationListView;
    private TextView emptyView;
    private DelivererEvaluationAdapter evaluationAdapter;
    /**
     * The adapter is built on this same list instance, so it is only ever cleared and refilled,
     * never reassigned; a new list object would leave the adapter showing stale rows.
     */
    private List<BmPsyEvaluate> evaluations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deliverer_evaluation_layout);

        // Comparing from the constant side keeps a missing "source" extra from throwing: with no
        // extra the click is still tracked, and only an opening from MainMenuFragActivity skips
        // it.
        if (!"MainMenuFragActivity".equals(getIntent().getStringExtra("source"))) {
            StatService.trackCustomKVEvent(this, "my_evaluation_click", null);
        }

        setTitleText("配送员");
        initTitleBack();
        evaluationListView = (ListView) findViewById(R.id.deliverer_evaluation_list);
        emptyView = (TextView) findViewById(R.id.no_evaluation_tv);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);
        // With the footer disabled, pull-down at the top is the only gesture that triggers a
        // reload.
        refreshView.setmFooterAble(false);
        evaluationAdapter = new DelivererEvaluationAdapter(this, evaluations);
        evaluationListView.setAdapter(evaluationAdapter);
        // Registered after the adapter is set, so a refresh always has a list to fill.
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onStartCallBack(String mTag) {

    }

    @Override
    public <T> void onSuccessCallBack(T t, String mTag) {

        // Code 0 in the envelope means only that the gateway call went through; the business
        // result is checked separately in the data string.
        WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);

        if (wgResponse.getCode() == 0) {

            String data = wgResponse.getData();

            JDLog.d(logTag, "====data:" + data);

            // An empty or missing data string parses to null, which counts as a failed call.
            JSONObject dataJson = (JSONObject) JSONObject.parse(data);

            // getInteger returns a boxed Integer; a response without errorCode counts as failed.
            if (dataJson != null && Integer.valueOf(0).equals(dataJson.getInteger("errorCode"))) {

                // Only responses whose tag ends with the request tag replace the list; any other
                // tag is ignored here apart from ending the refresh below.
                if (mTag.endsWith("getPsyNoEvaluateList") && !TextUtils.isEmpty(data)) {

                    // "list" holds the JSON array text of the records, which is parsed into
                    // BmPsyEvaluate objects.
                    String delivererResultData = dataJson.getString("list");

                    JDLog.d(logTag, "====delivererResultData:" + delivererResultData);

                    evaluations.clear();
                    evaluations.addAll(MyJSONUtil.parseArray(delivererResultData, BmPsyEvaluate.class));
                    evaluationAdapter.notifyDataSetChanged();

                    // The empty view is shown for an empty load and hidden again by a later non-empty one.
                    if (evaluations.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                }

            } else {

                // The business-level failure is logged with the envelope's code and message,
                // because dataJson may be null here.
                JDLog.d(logTag, "===获取失败:===" + wgResponse.getCode() +  ":" + wgResponse.getMsg());
                ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);

            }

        } else {

            JDLog.d(logTag, "=====wgResponse.getMsg()===" + wgResponse.getCode() +  ":" + wgResponse.getMsg());
            ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);

        }

        // This runs after every branch above, so a header refresh ends on gateway failure,
        // business failure or an unmatched tag alike.
        if (refreshView.isHead()) {
            refreshView.onHeaderRefreshComplete();
        }

    }

    @Override
    public void onFailureCallBack(String errMsg, String mTag) {

        JDLog.d(logTag, " onFailureCallBack===" + errMsg);

        // Failure leaves the current list and ends a header refresh.
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
        if (refreshView.isHead()) {
            refreshView.onHeaderRefreshComplete();
        }

    }

    @Override
    public void onCancelCallBack(String mTag) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads each time the screen comes back to the foreground, not just on first
        // creation.
        requestEvaluationList();
    }

    // 查询配送员评价列表
    private void requestEvaluationList() {

        // The body is a JSON array with one object, e.g.
        // [{"source":"app.android.JDConvenience","pin":…,"producer":…,"thirdCode":…,"status":"1"}].
        JSONArray params = new JSONArray();

        JSONObject param = new JSONObject();
        param.put("source", "app.android.JDConvenience");
        param.put("pin", JDConvenienceApp.getTrimmedPin());
        param.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
        param.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
        param.put("status", "1");
        params.add(param);

        HttpRequest2 httpRequest = new HttpRequest2();
        // The last-but-one tag argument is what onSuccessCallBack later matches with endsWith;
        // changing it here requires changing that check too.
        RequestSender.fillRequest(httpRequest, "getPsyNoEvaluateList", params.toString(),
                "getPsyNoEvaluateList", "0", this);
        BaseManagment.perHttpRequest(httpRequest, this);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Sends the same request as onResume; the callback's isHead check then closes the header.
        requestEvaluationList();

    }

}
