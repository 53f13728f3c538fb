/*
 * Countdown behind the get-code view. Each tick shows the remaining whole seconds and keeps the
 * view unclickable, and the end restores the label and clickability. For example, 42800 ms left
 * shows 42 seconds.
 */
package com.jd.mrd.jdconvenience.function.bindaccount;

import android.os.CountDownTimer;

class VerifyCountDownTimer extends CountDownTimer {
  final ModifyAccountActivity activity;

  VerifyCountDownTimer(ModifyAccountActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish() {
    activity.getCodeView.setText("获取验证码");
    activity.getCodeView.setClickable(true);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    activity.getCodeView.setText("剩余"+Long.toString(millisUntilFinished/1000)+"秒");
    activity.getCodeView.setClickable(false);
  }
}
