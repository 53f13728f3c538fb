/*
 * Asks a server whether a newer version of the app exists and guides the user through the answer.
 * checkUpdate sends a GET with the package name, the OS and the version name, and the network
 * layer reports back through this object's IHttpCallBack methods. A successful reply is parsed
 * into a WGResponse and its data into the static downloadInfo. If an update is available, a dialog
 * posted on the handler offers a download. Cancelling a forbidden version closes the activity,
 * while cancelling any other version calls updateComplete. In every other outcome updateComplete
 * is called at once, and silent decides whether a toast or a result dialog appears first.
 */
package com.jd.mrd.jdconvenience.function.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.PackageUtil;
import com.jd.mrd.common.view.CommonLoadingDialog;
import com.jd.mrd.common.view.DialogConfirm;
import com.jd.mrd.common.view.DialogDownload;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.update.bean.DownloadVO;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.util.MyJSONUtil;

import java.util.HashMap;

public final class UpdateManager implements IHttpCallBack {
    private final String tag = getClass().getSimpleName();

    public interface ICheckUpdateCallBack {
        void updateComplete();
    }

    Handler handler;
    /**
     * Told when the check is over and the caller may go on; on the update path this happens only
     * when a non-forbidden update is cancelled.
     */
    ICheckUpdateCallBack callBack;
    Context context;
    /**
     * When true, failures and "no update" pass without a toast or dialog; an available update is
     * still offered.
     */
    private boolean silent = true;

    public UpdateManager(ICheckUpdateCallBack callBack, Context context, Handler handler,
        boolean silent) {
        this.context = context;
        this.handler = handler;
        this.silent = silent;
        this.callBack = callBack;
    }

    /**
     * Static, so shared by every instance; it is reassigned only when a reply has code 0, and
     * otherwise keeps the value from an earlier reply.
     */
    public static DownloadVO downloadInfo;

    public final void checkUpdate() {
        JDLog.d(tag, "===checkUpdate===");
        NetworkConstant.setDialog(CommonLoadingDialog.getInstanceDialog());
        HttpRequestBean httpRequestBean = new HttpRequestBean();

        HashMap<String, String> bodymap = new HashMap<String, String>();
        bodymap.put("packageName", context.getPackageName());
        bodymap.put("os", "android");
        bodymap.put("version", PackageUtil.getPkgVersionName(context));
        httpRequestBean.setBodyMap(bodymap);
        httpRequestBean.setCallBack(this);
        httpRequestBean.setShowDialog(false);
        httpRequestBean.setType(NetworkConstant.XUTILS_TYPE);
        httpRequestBean.setMethod(NetworkConstant.HttpMethod.GET);
        // The endpoint can be replaced through the jdc.update.url system property; otherwise the
        // built-in default is used.
        httpRequestBean.setUrl(System.getProperty("jdc.update.url", "http://apk.store.example/download/updateClient"));
        BaseManagment.perHttpRequest(httpRequestBean,context);
    }

    /**
     * Nothing is done when the request starts, and onCancelCallBack below does nothing either, so
     * a cancelled request never reaches updateComplete.
     */
    @Override public final void onStartCallBack(String type) {

    }

    @Override
    public final void onFailureCallBack(String failureMsg, String type) {
        JDLog.d(tag, "===onFailureCallBack===failureMsg:" + failureMsg);
        if (!silent) {
            ToastUtil.showToastText(context, context.getString(R.string.pub_network_error),
                Toast.LENGTH_SHORT);
        }
        // Called on failure too, so the caller continues even when the check could not be made.
        callBack.updateComplete();
    }

    @Override public final <T> void onSuccessCallBack(final T msg, String type) {
        JDLog.d(tag, "===onSuccessCallBack===msg:" + msg.toString());
        WGResponse wgResponse = MyJSONUtil.parseObject(msg.toString(), WGResponse.class);

        // The conditions are checked in order: the data is parsed into downloadInfo only when the
        // code is 0. For example, code 0 with data that parses and is not updatable goes to the
        // else branch with failed false, which shows the "already latest" dialog.
        if (wgResponse != null && wgResponse.getCode() == 0
            && (downloadInfo = MyJSONUtil.parseObject(wgResponse.getData(), DownloadVO.class)) != null
            && downloadInfo.isUpdatable()) {//是否可更新
            final boolean forbidden = downloadInfo.isForbidden();
            final String versionName = downloadInfo.getVersionName();//最新版本的版本号
            final String versionDesc = downloadInfo.getVersionDesc();//版本描述
            final String downloadClientUrl = downloadInfo.getDownloadClientUrl();//版本地址
            // The dialog is built in a Runnable posted to the handler, using the values copied
            // into the final locals above.
            handler.post(new Runnable() {
                public void run() {
                    // No dialog is shown for an activity that is already finishing.
                    if (context instanceof Activity) {
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                    }
                    AlertDialog.Builder builder;
                    // From API 11 the Holo light theme is used; older devices get the default
                    // dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setMessage(versionDesc);
                    builder.setTitle("更新提示 - V" + versionName);
                    builder.setPositiveButton("下载",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download dialog is posted for a later turn of the handler,
                                // and the choice dialog is dismissed right after this post.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Dialog dialogview;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            dialogview = new DialogDownload(context,
                                                android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                                                downloadClientUrl, versionName);

                                        } else {
                                            dialogview = new DialogDownload(context,
                                                R.style.dialog_style,
                                                downloadClientUrl, versionName);
                                        }

                                        Window window = dialogview.getWindow();
                                        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                                        wl.gravity = Gravity.CENTER;
                                        window.setAttributes(wl);
                                        dialogview.setOnCancelListener(
                                            new DialogInterface.OnCancelListener() {

                                                // For a forbidden version there is no way to go on:
                                                // cancelling the download closes the activity, which
                                                // assumes context is an Activity, and updateComplete
                                                // is not called.
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    /**下载框被cancel了*/

                                                    if(forbidden){
                                                     ((Activity)context).finish();
                                                    }else{
                                                        callBack.updateComplete();
                                                    }
                                                }
                                            });
                                        // A touch outside cannot close the download dialog, so the
                                        // user leaves it only through its own controls or by
                                        // cancelling it.
                                        dialogview.setCanceledOnTouchOutside(false);
                                        dialogview.show();
                                    }
                                });
                                dialog.dismiss();
                                /**去下载版本*/

                            }
                        });
                    // The negative button follows the same rule as cancelling the download: a
                    // forbidden version closes the activity, and any other version completes the
                    // check.
                    builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(forbidden){

                                    ((Activity)context).finish();
                                }else{
                                    callBack.updateComplete();
                                }
                            }
                        });

                    // Dismissing the choice dialog by cancelling it is treated the same as
                    // pressing the negative button.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(forbidden){
                                (/**取消更新 */
                                        (Activity)context).finish();
                            }else{
                                callBack.updateComplete();
                            }
                        }
                    });
                    builder.create().show();
                }
            });
        } else {//无需更新
            // A check that failed (error code or no data) is told so, not as the latest version.
            final boolean failed = wgResponse == null || wgResponse.getCode() != 0 || downloadInfo == null;

            // Unless the check is silent, one dialog reports either the request-failed string or
            // that the app is up to date.
            if (!silent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }

                        DialogConfirm dialogview =
                            new DialogConfirm(context, R.style.dialog_style, handler,
                                failed ? context.getString(R.string.pub_request_failed) : "当前已是最新版本");

                        Window window = dialogview.getWindow();
                        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                        // 设置重力
                        wl.gravity = Gravity.CENTER;
                        window.setAttributes(wl);
                        dialogview.setCanceledOnTouchOutside(true);
                        dialogview.show();
                    }
                });
            }
            // Runs at once, without waiting for the dialog above to close.
            callBack.updateComplete();
        }
    }

    @Override
    public final void onCancelCallBack(String type) {

    }

}
