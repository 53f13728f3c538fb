/*
 * Lists the user's authorizations. It sends getAuthorList once in onCreate, putting the trimmed
 * pin under the key "erpAccount" rather than "pin". onSuccessCallBack checks the gateway envelope
 * and then routes by tag suffix. A getAuthorList result becomes a BmMyAuthResDto shown through
 * AuthorizationAdapter. A tag ending in "author" is parsed as a BaseDto, and only its failure is
 * shown to the user.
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
import com.jd.mrd.jdconvenience.function.my.adapter.AuthorizationAdapter;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmMyAuthResDto;
import com.jd.selfD.domain.dto.BaseDto;
import com.tencent.stat.StatService;

/**
 * 我的授权
 * 
 */
public class MyAuthorizeActivity extends BaseActivity {

	public final String logTag = getClass().getSimpleName();
	private ListView authorizeListView;
	private BmMyAuthResDto authDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_message);
		StatService.trackCustomKVEvent(this, "My_authority_page_view", null);
		initTitleBack();
		setTitleText(getString(R.string.my_authorize));
		authorizeListView = (ListView) findViewById(R.id.message_list);

		JSONObject param = new JSONObject();
		param.put("source", "app.android.JDConvenience");
		// The parameter key differs from the other screens; this method expects the pin under
		// "erpAccount".
		param.put("erpAccount", JDConvenienceApp.getTrimmedPin());

		JDLog.d(logTag, "===getAuthorList=== param:" + param);

		HttpRequest2 httpRequest = new HttpRequest2();
		RequestSender.fillRequest(httpRequest, "getAuthorList", param.toString(), "getAuthorList", "0", this);
		BaseManagment.perHttpRequest(httpRequest, this);

	}

	@Override
	public <T> void onSuccessCallBack(T t, String mTag) {

		WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);

		if (wgResponse.getCode() == 0) {

			String data = wgResponse.getData();

			JDLog.d(logTag, "===onSuccessCallBack=== data:" + data);

			// The two suffixes cannot collide: "getAuthorList" ends in "List", not "author", so a
			// list response never reaches the second branch and vice versa.
			if (mTag.endsWith("getAuthorList")) {

				authDto = MyJSONUtil.parseObject(data, BmMyAuthResDto.class);

				if (authDto.getCallState() == 1 && authDto.getErrorCode() == 0) {

					JDLog.d(logTag, "===获取成功===");
					// An empty result gives a short toast, yet the adapter is still replaced so
					// the list shows as empty.
					if (authDto.getAuthDtoList().isEmpty()) {
						ToastUtil.showToastText(this, getString(R.string.empty_authorization_list), Toast.LENGTH_SHORT);
					}
					authorizeListView.setAdapter(new AuthorizationAdapter(this, authDto));

				} else {

					JDLog.d(logTag, "===获取失败=== errorDesc:" + authDto.getErrorDesc());
					ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);

				}

			} else if (mTag.endsWith("author")) {

				BaseDto baseDto = MyJSONUtil.parseObject(data, BaseDto.class);

				// Success is only logged and the authorization list is not requested again, so the
				// rows keep their loaded state unless the adapter updates them.
				if (baseDto.getCallState() == 1 && baseDto.getErrorCode() == 0) {

					JDLog.d(logTag, "===授权成功===");

				} else {

					JDLog.d(logTag, "===授权失败=== errorDesc:" + baseDto.getErrorDesc());
					ToastUtil.showToastText(this, getString(R.string.authorization_failed), Toast.LENGTH_SHORT);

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
