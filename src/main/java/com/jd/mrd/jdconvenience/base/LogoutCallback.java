/*
 * Logout result handler for LogoutClickListener. Error, failure and success all do the same thing:
 * start LoginActivity and finish the fragment's host activity. The user thus reaches the login
 * screen whatever the logout call returns.
 */
package com.jd.mrd.jdconvenience.base;

import android.content.Intent;

import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

final class LogoutCallback implements OnCommonCallback {

  final LogoutClickListener parentClickListener;

  LogoutCallback(LogoutClickListener clickListener) {
    parentClickListener = clickListener;
  }

  @Override
  public final void onError(String s) {
    // The intent uses getActivity(), while finish uses hostActivity from onAttach. Both are the
    // same activity while the fragment is attached.
    Intent intent = new Intent(parentClickListener.fragment.getActivity(),
      LoginActivity.class);
    parentClickListener.fragment.startActivity(intent);
    parentClickListener.fragment.hostActivity.finish();
  }

  @Override
  public final void onFail(FailResult failResult) {
    Intent intent = new Intent(parentClickListener.fragment.getActivity(), LoginActivity.class);
    parentClickListener.fragment.startActivity(intent);
    parentClickListener.fragment.hostActivity.finish();
  }

  @Override
  public final void onSuccess() {
    Intent intent = new Intent(parentClickListener.fragment.getActivity(), LoginActivity.class);
    parentClickListener.fragment.startActivity(intent);
    parentClickListener.fragment.hostActivity.finish();
  }
}
