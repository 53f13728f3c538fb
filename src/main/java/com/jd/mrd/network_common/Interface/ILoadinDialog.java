package com.jd.mrd.network_common.Interface;

import android.app.Activity;

/**
 * The loading dialog shown while a request runs.
 */
public interface ILoadinDialog {

    void showDialog(Activity activity);

    void dismissDialog(Activity activity);
}
