/*
 * Shows message categories with their counts. On every onStart it sends getMsgCountByType with the
 * source and the trimmed pin. The success callback parses the gateway envelope and then a
 * BmMyMessageCountDto. Only when callState is 1 and errorCode is 0 does it set a fresh
 * MessageCategoryAdapter. Tapping a row opens MyMessageActivity, passing a category number derived
 * from the row position and the cached register record.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.my.adapter.MessageCategoryAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmMyMessageCountDto;
import com.tencent.stat.StatService;

/**
 * 我的消息列表
 * 
 */
public class MessageCategoryActivity extends BaseActivity {

	private final String logTag = getClass().getSimpleName();
	/**
	 * Holds the last successfully parsed count record; each success builds a new adapter from it.
	 */
	private BmMyMessageCountDto messageCountDto;
	private ListView categoryListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_message);
		
		StatService.trackCustomKVEvent(this, "My_message_page_view", null);
		initTitleBack();
		setTitleText(getString(R.string.my_message));
		categoryListView = (ListView) findViewById(R.id.message_list);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				int type = JDConvenienceApp.getOrInitRegisterDto().getType();
				// Example: type 4 with stationType null or 1 keeps positions as they are (row 0 →
				// category 0); type 4 with stationType 2 shifts them by one (row 0 → category 1),
				// as does any type other than 4.
				boolean isDeliver = (type == 4) ? true : false;
				
				Integer stationType = JDConvenienceApp.getOrInitRegisterDto().getStationType();
				// The null check must come first, because comparing a null Integer with 1 would
				// unbox and throw.
				if (stationType != null && stationType != 1) {
					isDeliver = false;
				}

				Intent intent = new Intent(MessageCategoryActivity.this, MyMessageActivity.class);
				intent.putExtra("category", isDeliver ? position : position + 1);
				startActivity(intent);
				
			}
		});

	}

	@Override
	public <T> void onSuccessCallBack(T t, String mTag) {
		
		WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);
		
		if (wgResponse.getCode() == 0) {
			
			String data = wgResponse.getData();
			
			JDLog.d(logTag, "===onSuccessCallBack=== data:" + data);

			messageCountDto = MyJSONUtil.parseObject(data, BmMyMessageCountDto.class);
			
			// Both checks must pass; a response with callState 1 but a nonzero errorCode still
			// ends in the failure toast and no adapter.
			if (messageCountDto.getCallState() == 1 && messageCountDto.getErrorCode() == 0) {
				
				JDLog.d(logTag, "===获取成功===");
				
				categoryListView.setAdapter(new MessageCategoryAdapter(this, messageCountDto));
				
			} else {
				
				JDLog.d(logTag, "===获取失败=== errorDesc:" + messageCountDto.getErrorDesc());
				ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
				
			}
			
		} else {
			
			JDLog.d(logTag, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
			ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
			
		}
		
	}

	@Override
	public void onFailureCallBack(String errMsg, String mTag) {
		
		JDLog.d(logTag, "===onFailureCallBack===" + errMsg);
		ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Sending from onStart refreshes the counts whenever the screen becomes visible again,
		// such as after returning from MyMessageActivity.
		JSONObject param = new JSONObject();
		param.put("source", "app.android.JDConvenience");
		param.put("pin", JDConvenienceApp.getTrimmedPin());
		
		JDLog.d(logTag, "===getMsgCountByType=== param:" + param);
		
		HttpRequest2 httpRequest = new HttpRequest2();
		// The tag is empty and onSuccessCallBack does not check it, so every success response on
		// this activity is treated as a count result.
		RequestSender.fillRequest(httpRequest, "getMsgCountByType", param.toString(), "", "0", this);
		BaseManagment.perHttpRequest(httpRequest, this);
		
	}

}
