/*
 * Handler that ignores message content. Any message broadcasts "relogin", which makes each
 * registered BaseActivity finish itself, then starts LoginActivity from the activity it was built
 * with.
 */
package com.jd.mrd.jdconvenience.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;

final class ReloginHandler extends Handler {

	final BaseActivity activity;

	ReloginHandler(BaseActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent intent = new Intent("relogin");

		activity.sendBroadcast(intent);
		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
	}
}
