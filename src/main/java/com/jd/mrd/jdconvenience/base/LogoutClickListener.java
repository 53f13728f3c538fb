/*
 * Dialog button handler that sends the user to the login screen. If a login helper exists,
 * LogoutCallback is passed to its exitLogin and does the redirect on any outcome. Without a
 * helper, the redirect happens here at once.
 */
package com.jd.mrd.jdconvenience.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;

final class LogoutClickListener implements DialogInterface.OnClickListener {

	final BaseFragment fragment;

	LogoutClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (JDConvenienceApp.getInstance().loginHelper != null) {
			JDConvenienceApp.getInstance().loginHelper.exitLogin(
          new LogoutCallback(this)
      );
		} else {
			Intent intent = new Intent(fragment.getActivity(),
					LoginActivity.class);
			fragment.startActivity(intent);
			fragment.hostActivity.finish();
		}
	}
}
