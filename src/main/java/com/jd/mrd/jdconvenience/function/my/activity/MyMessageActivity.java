/*
 * Fetches the user's messages of one category and lists them. onCreate reads the category from the
 * launching Intent and sends a getMsgInfoByType request with the source, the trimmed pin and a
 * type. The network layer then calls onSuccessCallBack or onFailureCallBack. On success the whole
 * parsed BmMyMessageResDto is handed to MessageAdapter, and an empty list also reveals the
 * no-message text.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.my.adapter.MessageAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmMyMessageResDto;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity {
    private final String tag = this.getClass().getSimpleName();
    private ListView messageListView;
    /**
     * Holds the parsed reply. It is set in onSuccessCallBack before the adapter or the failure log
     * reads it.
     */
    private BmMyMessageResDto messageResult;
    private TextView noMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_message);

        initTitleBack();
        setTitleText(this.getString(R.string.my_message));
        messageListView = (ListView) findViewById(R.id.message_list);
        noMessageTextView = (TextView) findViewById(R.id.no_message_tv);
        // A missing extra defaults to 0.
        int category = getIntent().getIntExtra("category", 0);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("source", "app.android.JDConvenience");
        jsonObject.put("pin", JDConvenienceApp.getTrimmedPin());
        // The server type is one higher than the category and is sent as a string. For example,
        // category 0 becomes "1" and category 2 becomes "3".
        jsonObject.put("type", String.valueOf(category+1));

        JDLog.d(tag, "===getMsgInfoByType=== param:" + jsonObject);
        HttpRequest2 request = new HttpRequest2();
        RequestSender.fillRequest(request, "getMsgInfoByType", jsonObject.toString(), "", "0", this);
        BaseManagment.perHttpRequest(request, MyMessageActivity.this);
    }

    @Override
    public void onFailureCallBack(String msg, String funcName) {
        JDLog.d(tag, "===onFailureCallBack===" + msg);
        ToastUtil.showToastText(this, this.getString(R.string.pub_network_error), android.widget.Toast.LENGTH_SHORT);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String funcName) {
        // Gateway code 0 means the call reached the service. Only then is the data string parsed
        // as the message DTO.
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);

        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "===onSuccessCallBack=== data:" + data);
            messageResult = MyJSONUtil.parseObject(data, BmMyMessageResDto.class);
            if (messageResult.getCallState() == 1 && messageResult.getErrorCode() == 0) {
                JDLog.d(tag, "===获取成功===");
                // A null list is replaced with an empty one, so the isEmpty check and the adapter
                // get a list either way.
                if (messageResult.getMsgInfoList() == null) {
                    messageResult.setMsgInfoList(new ArrayList<>());
                }

                // The no-message text is only ever made visible here, never hidden again. The
                // adapter is still set when the list is empty.
                if (messageResult.getMsgInfoList().isEmpty()) noMessageTextView.setVisibility(View.VISIBLE);
                messageListView.setAdapter(new MessageAdapter(this, messageResult));

            } else {
                JDLog.d(tag, "===获取失败=== errorDesc:" + messageResult.getErrorDesc());
                ToastUtil.showToastText(this, this.getString(R.string.pub_method_call_failed), android.widget.Toast.LENGTH_SHORT);
            }
        } else {
            JDLog.d(tag, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
            ToastUtil.showToastText(this, this.getString(R.string.pub_request_failed), android.widget.Toast.LENGTH_SHORT);
        }
    }


}
