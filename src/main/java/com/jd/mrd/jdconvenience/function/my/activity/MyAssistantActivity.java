/*
 * Lists the user's assistants. It sends getMyMemberByErpAccount once in onCreate with the tag
 * "getMyMember" and reuses the activity_my_message layout. onSuccessCallBack first checks the
 * gateway envelope, then routes by tag suffix. A getMyMember result becomes a BmMyMemberResDto
 * shown through AssistantAdapter. An updateStatus result is parsed as a BaseDto, and only its
 * failure is shown to the user. Since the request is made only in onCreate, the list is not
 * reloaded on resume.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.my.adapter.AssistantAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmMyMemberResDto;
import com.jd.selfD.domain.dto.BaseDto;
import com.tencent.stat.StatService;

/**
 * 店主助手
 * 
 */
public class MyAssistantActivity extends BaseActivity {

	public final String logTag = getClass().getSimpleName();
	private ListView memberListView;
	private BmMyMemberResDto memberDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_message);
		StatService.trackCustomKVEvent(this, "My_shop_assistant_page_view", null);
		initTitleBack();
		setTitleText(getString(R.string.my_assistant));
		memberListView = (ListView) findViewById(R.id.message_list);

		JSONObject param = new JSONObject();
		param.put("source", "app.android.JDConvenience");
		param.put("pin", JDConvenienceApp.getTrimmedPin());

		JDLog.d(logTag, "===getMyMemberByErpAccount=== param:" + param);

		HttpRequest2 httpRequest = new HttpRequest2();
		// The method name and tag differ; onSuccessCallBack matches the tag "getMyMember" by
		// suffix, not the method name.
		RequestSender.fillRequest(httpRequest, "getMyMemberByErpAccount", param.toString(), "getMyMember", "0", this);
		BaseManagment.perHttpRequest(httpRequest, this);

	}

	@Override
	public <T> void onSuccessCallBack(T t, String mTag) {

		WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);

		if (wgResponse.getCode() == 0) {

			String data = wgResponse.getData();

			JDLog.d(logTag, "===onSuccessCallBack=== data:" + data);

			// Each response is routed by its tag's ending, so a tag that ends with neither suffix
			// is dropped silently after the gateway check.
			if (mTag.endsWith("getMyMember")) {

				memberDto = MyJSONUtil.parseObject(data, BmMyMemberResDto.class);

				if (memberDto.getCallState() == 1 && memberDto.getErrorCode() == 0) {

					JDLog.d(logTag, "===获取成功===");
					// An empty list gives a long toast, but the adapter is still set below, so the
					// screen shows an empty list rather than old rows.
					if (memberDto.getMyMemberList().isEmpty()) {
						ToastUtil.showToastText(this, getString(R.string.empty_assistant_list), Toast.LENGTH_LONG);
					}
					memberListView.setAdapter(new AssistantAdapter(this, memberDto));

				} else {

					JDLog.d(logTag, "===获取失败=== errorDesc:" + memberDto.getErrorDesc());
					ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);

				}

			} else if (mTag.endsWith("updateStatus")) {

				BaseDto baseDto = MyJSONUtil.parseObject(data, BaseDto.class);

				// Success is only logged; the list is not reloaded, so any change in the rows has
				// to come from the adapter itself.
				if (baseDto.getCallState() == 1 && baseDto.getErrorCode() == 0) {

					JDLog.d(logTag, "===更改状态成功===");

				} else {

					JDLog.d(logTag, "===更改状态失败=== errorDesc:" + baseDto.getErrorDesc());
					ToastUtil.showToastText(this, getString(R.string.update_status_failed), Toast.LENGTH_SHORT);

				}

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

}
