/*
 * Click handler for the get-code view. It sends the trimmed pin to sendVerifyCodeWithPin with the
 * activity as callback and starts the countdown at once. The reply reaches
 * ModifyAccountActivity.onSuccessCallBack under the same flag, where a failed send cancels the
 * countdown and unlocks the view.
 */
package com.jd.mrd.jdconvenience.function.bindaccount;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.network_common.Management.BaseManagment;

class GetCodeClickListener implements View.OnClickListener {
  final ModifyAccountActivity activity;

  GetCodeClickListener(ModifyAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    JSONArray array = new JSONArray();
    JSONObject object = new JSONObject();
    object.put("source", "app.android.JDConvenience");
    object.put("pin", JDConvenienceApp.getTrimmedPin());
    array.add(object);

    HttpRequest2 request = new HttpRequest2<>();
    RequestSender.fillRequest(request, "sendVerifyCodeWithPin", array.toString(), "sendVerifyCodeWithPin", "0", activity);
    BaseManagment.perHttpRequest(request, activity);
    // The countdown starts before any reply. Its ticks keep the view unclickable, which blocks
    // another request until it ends.
    activity.countDownTimer.start();
  }
}
