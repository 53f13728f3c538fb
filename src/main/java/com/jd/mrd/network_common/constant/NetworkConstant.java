/*
 * Holds shared network settings: two integer type codes, an HTTP method enum and a loading dialog
 * that callers can replace.
 */
package com.jd.mrd.network_common.constant;

import com.jd.mrd.network_common.Interface.ILoadinDialog;
import com.jd.mrd.common.view.CommonLoadingDialog;

public class NetworkConstant {

    public static final int VOLLEY_TYPE = 100;
    public static final int XUTILS_TYPE = 101;
    private static ILoadinDialog dialog;

    public enum HttpMethod {
        POST,
        GET

    }

    public static ILoadinDialog getDialog() {

        // The default dialog is fetched only while none is set, so setting null brings the default
        // back.
        if(dialog == null){
            dialog = CommonLoadingDialog.getInstanceDialog();
        }
        return dialog;
    }

    public static void setDialog(ILoadinDialog dialog) {
        NetworkConstant.dialog = dialog;
    }
}
