/*
 * Lets the user drill down a region hierarchy one level per tap and hands the chosen chain back to
 * the caller. Each tap requests the children of the tapped region. The response callback appends
 * the tapped region to selectedRegions and replaces regionInfoList with the children. It then
 * either redraws the list or, when no children come back, returns the chain and finishes.
 * selectedIndex and regionInfoList carry state from the tap to the asynchronous callback, so a
 * region is recorded only once its child request succeeds.
 */
package com.jd.mrd.jdconvenience.function.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.BmRegionInfo;
import com.jd.selfD.domain.bm.dto.BmStoreAddressResDto;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地址选择页面
 */

public class AddressSelectionActivity extends BaseActivity {

    /**
     * Log tag, taken from the runtime simple class name.
     */
    private final String simpleName = getClass().getSimpleName();

    private TextView selectedAddressTv;
    private ListView listView;
    private ArrayAdapter<String> regionAdapter;
    /**
     * Regions in the list now shown. It is null until the first successful response, which is how
     * the callback tells the initial load apart from a tap.
     */
    List<BmRegionInfo> regionInfoList;
    /**
     * Chain of tapped regions in tap order, from the first list down.
     */
    private List<BmRegionInfo> selectedRegions;
    /**
     * List position of the last tapped row, read by the next successful callback to pick the
     * region that was tapped.
     */
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_selection);
        initTitleBack();
        setTitleText(getString(R.string.address_region));

        listView = (ListView) findViewById(R.id.address_lv);
        selectedAddressTv = (TextView) findViewById(R.id.selected_address_tv);

        selectedRegions = new ArrayList<>();
        regionAdapter = new ArrayAdapter<>(this, R.layout.item_address);
        listView.setAdapter(regionAdapter);
        // The first request passes region id 0, and its result fills the first list.
        loadStoreAddress(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Only fetches the children. The tapped row is added to selectedRegions in
                // onSuccessCallBack, so a failed request leaves the chain unchanged and the row
                // can be tapped again.
                loadStoreAddress(regionInfoList.get(position).getRegionId());
            }
        });
    }

    /**
     * Sends getStoreAddress with the parent region id in a JSON body. The reply arrives through
     * onSuccessCallBack or onFailureCallBack on this activity.
     */
    private void loadStoreAddress(int regionId){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("source", "app.android.JDConvenience");
        jsonObject.put("regionId", regionId);
        JDLog.d(simpleName, "===getStoreAddress=== param:" + jsonObject);
        HttpRequest2 httpRequest = new HttpRequest2<>();
        RequestSender.fillRequest(httpRequest, "getStoreAddress", jsonObject.toString(),
                "", "0", this);
        BaseManagment.perHttpRequest(httpRequest, this);
    }

    private void refreshRegionViews() {
        // Rebuilds the adapter from regionInfoList, so row positions line up with regionInfoList
        // indexes for the click listener.
        regionAdapter.clear();
        for (BmRegionInfo bmRegionInfo : regionInfoList) {
            regionAdapter.add(bmRegionInfo.getRegionName());
        }
        StringBuilder builder = new StringBuilder();
        String address = "";
        // Joins names with no separator, e.g. names P, C, D give PCD. With nothing selected,
        // address stays empty and the text view keeps its previous text and visibility.
        for (BmRegionInfo bmRegionInfo : selectedRegions) {
            builder.append(bmRegionInfo.getRegionName());
            address = builder.toString();
        }
        if (!address.isEmpty()) {
            selectedAddressTv.setText(address);
            selectedAddressTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailureCallBack(String exceptionStr, String requestName) {
        JDLog.d(simpleName, "===onFailureCallBack===" + exceptionStr);
        ToastUtil.showToast(this, R.string.pub_network_error);
    }

    /**
     * Packs the chain into two parallel lists in tap order, so index i of regionIds matches index
     * i of regionNames, then finishes with RESULT_OK. If the first load returned no regions, both
     * lists are empty.
     */
    private void returnSelectedRegions() {
        ArrayList<Integer> regionCodes = new ArrayList<>();
        ArrayList<String> regionLiterals = new ArrayList<>();
        for (BmRegionInfo regionInfo : selectedRegions) {
            regionCodes.add(regionInfo.getRegionId());
            regionLiterals.add(regionInfo.getRegionName());
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("regionIds", regionCodes);
        intent.putStringArrayListExtra("regionNames", regionLiterals);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public <T> void onSuccessCallBack(T resultStr, String requestName) {
        String result = resultStr.toString();
        WGResponse wgResponse = MyJSONUtil.parseObject(result, WGResponse.class);
        // Code 0 counts as gateway success. Any other code only logs and shows a toast, leaving
        // all selection state as it was.
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(simpleName, "===onSuccessCallBack=== data:" + data);
            BmStoreAddressResDto resDto = MyJSONUtil.parseObject(data, BmStoreAddressResDto.class);
            // callState 1 with errorCode 0 counts as success. Other values are logged with
            // errorDesc and toasted, and nothing is recorded.
            if (resDto.getCallState() == 1 && resDto.getErrorCode() == 0) {
                //获取成功
                JDLog.d(simpleName, "===获取成功===");
                //保存地址
                if (regionInfoList != null)
                    selectedRegions.add(regionInfoList.get(selectedIndex));
                // The add above must read the old list before this replacement. Afterwards
                // regionInfoList holds the children of the tapped region.
                regionInfoList = resDto.getRegionInfoList();
                if (regionInfoList == null || regionInfoList.isEmpty())
                    //获取区列表为空，返回给页面
                    returnSelectedRegions();
                else refreshRegionViews();
            } else {
                //获取失败
                JDLog.d(simpleName, "===获取失败===" + " errorDesc:" + resDto.getErrorDesc());
                ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
            }

        } else {
            //网关处理失败
            JDLog.d(simpleName, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
            ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }
}
