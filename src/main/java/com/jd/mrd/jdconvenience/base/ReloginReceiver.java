/*
 * Receiver that each BaseActivity registers in onCreate. On the "relogin" action it finishes its
 * activity, after logging under that activity's tag.
 */
package com.jd.mrd.jdconvenience.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.mrd.common.util.JDLog;

final class ReloginReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  ReloginReceiver(BaseActivity activity) {
    this.activity = activity;
    
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    JDLog.d(activity.tag, "接到广播");
    // Only this action closes the activity; any other action is just logged.
    if (intent.getAction().equals("relogin")) {
      activity.finish();
    }
  }
}
