/*
 * Shown after registration, this screen has a bind button that requests signed data from the
 * gateway's getValidateStr interface for the current trimmed pin. Its outcome comes back through
 * this activity's success and failure overrides. A failure at the network, gateway or service
 * level shows a matching toast. Success forwards the three sign fields to the wallet web view and
 * closes this screen.
 */
package com.jd.mrd.jdconvenience.function.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.bindaccount.ModifyAccountWebView;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmValidateStrResDto;
import com.tencent.stat.StatService;

public class RegisterSuccessActivity extends BaseActivity {

	final String logTag = getClass().getSimpleName();

	private Button bindButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_success);

		initTitleBack();

		setTitleText(getString(R.string.register));

		bindButton = (Button) findViewById(R.id.bind_btn);
		bindButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service expects a JSON array holding one object with the source and pin,
				// serialized to a string for the request.
				JSONArray paramArray = new JSONArray();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("source", "app.android.JDConvenience");
				jsonObj.put("pin", JDConvenienceApp.getTrimmedPin());

				paramArray.add(jsonObj);

				JDLog.d(logTag, "===getValidateStr=== param:" + paramArray);

				// 封装请求参数
				HttpRequest2<String> request = new HttpRequest2<String>();
				// The interface name selects the remote method. This activity is passed in, and
				// its onSuccessCallBack and onFailureCallBack overrides below receive the result
				// of perHttpRequest.
				RequestSender.fillRequest(request, "getValidateStr", paramArray.toString(), "", "0",
						RegisterSuccessActivity.this);
				BaseManagment.perHttpRequest(request, RegisterSuccessActivity.this);

			}
		});
	}

	@Override
	public void onFailureCallBack(String errorMsg, String interfaceKey) {
		// Any transport failure shows the same network error toast, whatever the interface key.
		JDLog.d(logTag, "===onFailureCallBack===" + errorMsg);
		ToastUtil.showToastText(RegisterSuccessActivity.this, getString(R.string.pub_network_error),
				Toast.LENGTH_SHORT);
	}

	@Override
	public <T> void onSuccessCallBack(T result, String interfaceKey) {
		// The reply is first read as the gateway wrapper; code 0 means the gateway handled the
		// call and data holds the service's JSON.
		WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
		if (wgResponse.getCode() == 0) {
			String data = wgResponse.getData();
			JDLog.d(logTag, "===onSuccessCallBack=== data:" + data);
			BmValidateStrResDto bmValidateStrResDto = MyJSONUtil.parseObject(data,
					BmValidateStrResDto.class);
			// Both flags must match: for example, callState 1 with errorCode 5 still falls into
			// the failure branch.
			if (bmValidateStrResDto.getCallState() == 1
					&& bmValidateStrResDto.getErrorCode() == 0) { // 获取成功
				JDLog.d(logTag, "===获取成功===");
				String signType = bmValidateStrResDto.getSignType();
				String signData = bmValidateStrResDto.getSignData();
				String encryptData = bmValidateStrResDto.getEncryptData();
				/**
				 * 腾讯统计SDK: register点击绑定钱包事件打点
				 * */
				StatService.trackCustomKVEvent(RegisterSuccessActivity.this,
						"register_bind_wallet_click", null);
				// The sign type, sign data and encrypted data are passed through unchanged as
				// extras. Finishing removes this screen, so going back does not return to it.
				Intent intent = new Intent(RegisterSuccessActivity.this,
						ModifyAccountWebView.class);
				intent.putExtra("url", "https://m.wallet.example/wallet/flow/request.htm");
				intent.putExtra("signType", signType);
				intent.putExtra("signData", signData);
				intent.putExtra("encryptData", encryptData);
				startActivity(intent);
				finish();
			} else { // 获取失败
				JDLog.d(logTag,
						"===获取失败=== errorDesc:" + bmValidateStrResDto.getErrorDesc());
				ToastUtil.showToastText(RegisterSuccessActivity.this,
						getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
			}
		} else { // 调用失败
			// Gateway-level failures log the code and message but show only a generic
			// request-failed toast.
			JDLog.d(logTag,
					"===网关处理失败=== wgResponse:" + wgResponse.getCode()
							+ ", "
							+ wgResponse.getMsg());
			ToastUtil.showToastText(RegisterSuccessActivity.this,
					getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);

		}
	}

}
