/*
 * Base fragment that stores its host activity, treats an account-exception failure as a forced
 * logout, and passes request and response bytes through unchanged. The logout dialog's button
 * hands the fragment to LogoutClickListener, which together with LogoutCallback ends at the login
 * screen and finishes hostActivity. That field must therefore be set by onAttach first.
 */
package com.jd.mrd.jdconvenience.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpInterceptor;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IHttpCallBack, IHttpInterceptor {
    public Activity hostActivity;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> void onSuccessCallBack(T o, String flag) {
    }

    @Override
    public void onCancelCallBack(String flag) {

    }

    @Override
    public void onStartCallBack(String flag) {

    }

	@Override
    public void onFailureCallBack(String err, String flag) {
        // An account-exception failure forces logout through a dialog; all other failures are
        // ignored here.
        if (err.endsWith("ACCOUNT_EXCEPTION")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("账号异常，请立即退出！");
                builder.setPositiveButton(
                        "确定", new LogoutClickListener(this));
                builder.show();
        }
    }

    /**
     * Both interceptor hooks return the same array, so bytes go out and come back unchanged.
     */
    @Override
    public byte[] requestProcess(byte[] bytes) {
        return bytes;
    }

    @Override
    public byte[] responseProcess(byte[] bytes) {
        return bytes;
    }
}
