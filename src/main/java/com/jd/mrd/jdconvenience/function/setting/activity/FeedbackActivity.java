/*
 * Collects free-text feedback and posts it to a feedback endpoint. The submit listener checks the
 * trimmed input, builds a form map of the text plus user, app and device details, and hands a POST
 * request to BaseManagment with this activity as the callback. The reply arrives through
 * onSuccessCallBack or onFailureCallBack. A code of 0 closes the screen, and any other result
 * leaves it open so the user can retry.
 */
package com.jd.mrd.jdconvenience.function.setting.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.PackageUtil;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {

	/**
	 * The log tag comes from the runtime class name, so a subclass would log under its own name.
	 */
	final String logTag = getClass().getSimpleName();

	EditText feedbackInput;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		StatService.trackCustomKVEvent(this, "Feedback_page_view", null);


		initTitleBack();
		setTitleText(getString(R.string.feedback));

		feedbackInput = (EditText) findViewById(R.id.feedback_et);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String content = feedbackInput.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected with a toast before any
				// request is built.
				if(content.isEmpty()){
					ToastUtil.showToastText(FeedbackActivity.this, getString(R.string.feedback_empty), Toast.LENGTH_SHORT);
				}else{
					JDLog.d(logTag, "===feedback=== content:"+content);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("feedbackType", "1");
					map.put("feedbackContent", content);
					map.put("userAccount", JDConvenienceApp.getUsername());
					map.put("appName", getString(R.string.app_name));
					map.put("appVersion", PackageUtil.getPkgVersionName(FeedbackActivity.this));
					map.put("appId", getPackageName());
					map.put("osName", "android");
					map.put("osVersion", Build.VERSION.RELEASE);
					map.put("deviceModel", Build.MODEL);
					
					StringBuffer sb = new StringBuffer();
					//获得屏幕分辨率
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					// Screen size is sent as width*height of the default display, for example
					// 1080*1920.
					sb.append(display.getWidth() + "*" +display.getHeight());
					map.put("deviceScreen", sb.toString());
					
					//http请求
					HttpRequestBean<String> httpRequestBean = new HttpRequestBean<String>();

					// The endpoint can be overridden with the jdc.feedback.url system property;
					// otherwise the built-in default is used.
					httpRequestBean.setUrl(System.getProperty("jdc.feedback.url", "http://api.example/feedback/submit"));
					httpRequestBean.setMethod(NetworkConstant.HttpMethod.POST);
					httpRequestBean.setBodyMap(map);
					// The result returns to this activity through onSuccessCallBack or
					// onFailureCallBack below, with the "feedback" tag set next.
					httpRequestBean.setCallBack(FeedbackActivity.this);
					String tag = "feedback";
					httpRequestBean.setTag(tag);
					httpRequestBean.setType(NetworkConstant.XUTILS_TYPE);

					BaseManagment.perHttpRequest(httpRequestBean, FeedbackActivity.this);
					
				}

			}
		});

	}



	

	@Override
	public void onFailureCallBack(String error, String tag) {
		// A transport failure only logs and shows a generic network-error toast, and the typed
		// text stays in the field for another try.
		JDLog.d(logTag, "===onFailureCallBack==="+error);
		ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
	}

	@Override
	public <T> void onSuccessCallBack(T result, String tag) {
		
		// Parses the raw result text as a WGResponse. Code 0 means accepted and finishes the
		// activity; any other code shows the failure toast and keeps the screen open.
		WGResponse resp = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
		if (resp.getCode() == 0) {
			JDLog.d(logTag, "===反馈成功=== msg:"+resp.getMsg());
			ToastUtil.showToastText(this, getString(R.string.feedback_succeeded), Toast.LENGTH_SHORT);
			finish();
		} else {
			JDLog.d(logTag, "===反馈失败=== msg:"+resp.getMsg());
			ToastUtil.showToastText(this, getString(R.string.feedback_failed), Toast.LENGTH_SHORT);
		}
		
	}

}
