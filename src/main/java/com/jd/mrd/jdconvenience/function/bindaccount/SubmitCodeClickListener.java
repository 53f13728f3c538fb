package com.jd.mrd.jdconvenience.function.bindaccount;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.network_common.Management.BaseManagment;

/**
 * Checks the typed code's format, then sends it to the server, which checks it before the signed
 * data for the wallet page is requested.
 */
class SubmitCodeClickListener implements View.OnClickListener {

  final ModifyAccountActivity activity;

  SubmitCodeClickListener(ModifyAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    String msgCode = activity.verifyCodeInput.getText().toString();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // getCurrentFocus is checked for null first, since hiding the keyboard needs a window token.
    if (imm.isActive() && activity.getCurrentFocus() != null) {
      if (activity.getCurrentFocus().getWindowToken() != null) {
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    // Only the code format is checked here; the code itself is sent to the server to be checked.
    if (ModifyAccountActivity.isValidCode(msgCode)) {
      JSONArray array = new JSONArray();
      JSONObject object = new JSONObject();
      object.put("source", "app.android.JDConvenience");
      object.put("pin", JDConvenienceApp.getTrimmedPin());
      object.put("verifyCode", msgCode);
      array.add(object);

      HttpRequest2 request = new HttpRequest2<>();
      // The reply arrives under flag "validateVerifyCode"; a valid code then requests getValidateStr,
      // whose reply opens ModifyAccountWebView.
      RequestSender.fillRequest(request, "validateVerifyCode", array.toString(), "validateVerifyCode", "0", activity);
      BaseManagment.perHttpRequest(request, activity);
    } else {
      ToastUtil.showToastText(activity, "验证码有误，请重新输入", Toast.LENGTH_SHORT);
    }
  }
}
