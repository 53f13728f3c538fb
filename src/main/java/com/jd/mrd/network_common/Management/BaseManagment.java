/*
 * Sends HTTP, JSON, image, socket and file-transfer requests through a backend chosen by the
 * bean's type, and wraps each caller callback so that shared bookkeeping runs first. Each send
 * method skips a bean that is already pending. It shows the loading dialog when the bean asks for
 * it and the context is an Activity, then replaces the bean's callback with a BaseRequestCallBack.
 * It then hands the bean to a new VolleyManagement or XutilsManagement, or to SocketManager. The
 * wrapper adds the bean to a static pending set on start and removes it on success, failure or
 * cancel, dismissing the dialog once no pending bean still wants it; on success it also cleans and
 * parses the response before the caller sees it.
 */
package com.jd.mrd.network_common.Management;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONException;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpManagment;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.ImageRequestBean;
import com.jd.mrd.network_common.bean.SocketRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.util.MyJSONUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * @优化管理的manager
 */
public class BaseManagment {
    /**
     * Log tag.
     */
    private static String TAG = "BaseManagment";
    /**
     * Holds beans between their start callback and their end callback, compared by the beans' own
     * equals and hashCode. A bean found here is not sent again and gets no callback, and the
     * cancel methods act only on beans found here.
     */
    private static HashSet<HttpRequestBean> requestSet = new HashSet<HttpRequestBean>();
    public static HashMap<String, String> responseHeader = new HashMap<String, String>();
    /**
     * Sits between a backend and the caller's callback. Each end event brings the pending set and
     * the dialog up to date before the caller hears of it. onStartCallBack is the only place a
     * bean enters the set, so a backend that never calls it leaves the bean out of the duplicate
     * check.
     */
    static class BaseRequestCallBack<T> implements  IHttpUploadAndDownloadCallBack {
        private IHttpCallBack callBack;
        private Context context;
        private HttpRequestBean<T> requestBean;
        public BaseRequestCallBack(Context context, IHttpCallBack callBack, HttpRequestBean<T> requestBean)
        {
            this.context=context;
            // A bean sent again still carries the wrapper of its last send; the caller's own
            // callback is taken from it, so wrappers do not nest.
            this.callBack=callBack instanceof BaseRequestCallBack?((BaseRequestCallBack) callBack).callBack:callBack;
            this.requestBean=requestBean;
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress is passed on only to callers that implement the upload/download interface;
            // plain callbacks get none.
            if(callBack instanceof IHttpUploadAndDownloadCallBack)
            {
                ((IHttpUploadAndDownloadCallBack) callBack).onLoading(total,current,isUploading);
            }
        }

        @Override
        public <T> void onSuccessCallBack(T object, String tag) {
            // Removal comes first so that the dialog check below sees only the other pending
            // beans.
            if(requestSet.contains(requestBean)) {
                requestSet.remove(requestBean);
            }
            // The dialog is dismissed only when no remaining bean asked for it. With two dialog
            // requests in flight, the first to finish leaves it up and the second takes it down.
            boolean isDissmiss=true;
            for (HttpRequestBean pending: requestSet
                 ) {
                if(pending.isShowDialog())
                {
                    isDissmiss=false;
                    break;
                }
            }
            // A context that is not an Activity never shows or dismisses the dialog.
            if(isDissmiss&&context instanceof Activity)
            {
                NetworkConstant.getDialog().dismissDialog((Activity)context);
            }
            if(callBack!=null)
            {
                // A null result reaches neither the success nor the failure callback of the
                // caller.
                if(object!=null) {
                    // Files pass through untouched, either because the object is a File or because
                    // the bean expects File.class as its response class.
                    if (object instanceof File || requestBean.getResponseClazz() != null && requestBean.getResponseClazz().equals(File.class)) {
                        callBack.onSuccessCallBack(object, tag);
                    } else {
                        try {
                            if (requestBean.getParseObject() != null) {
                                //如果祇存在自定义的parse 对象则用自定义的
                                object = (T) requestBean.getParseObject().parseObject(object.toString());
                            } else
                            {
                                //去除单独的转义字符
                                String m2 = object.toString().replaceAll("\\\\(?=[^a-z])", "");
                                // These steps unwrap objects or arrays that were sent as quoted
                                // strings. The step above drops each backslash not followed by a
                                // lowercase letter, so \" becomes " while \n stays. For
                                // {"d":"{\"a\":1}"} that gives {"d":"{"a":1}"}. This step turns "{
                                // before a quote into {, giving {"d":{"a":1}"}, and the }" step
                                // below turns 1}" into 1}, giving {"d":{"a":1}}.
                                if (m2.contains("\"{")) {
                                    //去除{ 前面的");
                                    m2 = m2.replaceAll("\\\"+\\{(?=\\\"|\\[|\\{)","{");
                                }
                                if (m2.contains("}\"")) {
                                    //去除} 字符后面的\"
                                    String rStr="(?<=\\\"|\\]|\\}|[0-9])\\}\\\"+";
                                    // Prints the pattern and the cleaned text to standard output
                                    // for each such response.
                                    System.out.println("rStr1" + "====" + rStr);
                                    m2 = m2.replaceAll(rStr,"}");
                                    System.out.println("m2" + "====" + m2);
                                }
                                // Arrays get the same treatment: "[ followed by a quote, [ or {
                                // becomes [, and ]" after a quote, ] or } becomes ].
                                if(m2.contains("\"["))
                                {
                                    m2=m2.replaceAll("\\\"+\\[(?=\\\"|\\[|\\{)","[");
                                }
                                if(m2.contains("]\""))
                                {
                                    m2=m2.replaceAll("(?<=\\\"|\\]|\\})\\]\\\"+","]");
                                }

                                // Strings and JSONObjects are parsed from the cleaned text into
                                // the bean's type reference; a Bitmap is passed on as received.
                                if (object instanceof String) {
                                    object = (T) MyJSONUtil.parseObject(m2, requestBean.getTypeReference());
                                } else if (object instanceof JSONObject) {
                                    object = (T) MyJSONUtil.parseObject(m2, requestBean.getTypeReference());
                                } else if (object instanceof Bitmap) {

                                } else {
                                    // Any other object is parsed only when the bean names no
                                    // response class. When one is set, the result becomes null and
                                    // the caller gets the failure callback.
                                    if (requestBean.getResponseClazz() == null) {
                                        object = (T) MyJSONUtil.parseObject(m2, requestBean.getTypeReference());
                                    } else {
                                        object = null;
                                    }
                                }
                            }
                        }catch (JSONException e)
                        {
                            // A parse error becomes the failure callback below rather than being
                            // thrown.
                            object=null;
                        }

                        if (object != null) {
                            // A JSONException thrown by the caller's own success handler is
                            // printed and swallowed, so it is not reported as a failure.
                            try {
                                callBack.onSuccessCallBack(object, tag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The failure tag is the URL plus the tag, the same form
                            // VolleyManagement uses for the tags it reports.
                            callBack.onFailureCallBack("网络异常，请重新连接网络", requestBean.getUrl() + requestBean.getTag());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailureCallBack(String error, String tag) {

            // Runs the same bookkeeping as on success: drop the bean, dismiss the dialog if no
            // other pending bean wants it, then tell the caller.
            if(requestSet.contains(requestBean)) {
                requestSet.remove(requestBean);
            }
            boolean isDissmiss=true;
            for (HttpRequestBean pending: requestSet
                 ) {
                if(pending.isShowDialog())
                {
                    isDissmiss=false;
                    break;
                }
            }
            if(isDissmiss&&context instanceof Activity)
            {
                NetworkConstant.getDialog().dismissDialog((Activity)context);
            }
            if(callBack!=null)
            {
                callBack.onFailureCallBack(error, tag);
            }
        }

        @Override
        public void onCancelCallBack(String tag) {
            // Cancels run the same bookkeeping, so a cancelled bean can be sent again afterwards.
            if(requestSet.contains(requestBean)) {
                requestSet.remove(requestBean);
            }
            boolean isDissmiss=true;
            for (HttpRequestBean pending: requestSet
                 ) {
                if(pending.isShowDialog())
                {
                    isDissmiss=false;
                    break;
                }
            }
            if(isDissmiss&&context instanceof Activity)
            {
                NetworkConstant.getDialog().dismissDialog((Activity)context);
            }
            if(callBack!=null)
            {
                callBack.onCancelCallBack(tag);
            }
        }


        @Override
        public void onStartCallBack(String tag) {
            // The bean joins the pending set only here, when the backend reports the start; until
            // then the same bean can be sent again.
            requestSet.add(requestBean);
            if(callBack!=null)
            {
                callBack.onStartCallBack(tag);
            }
        }
    }

    /**
     * 普通的socket请求
     * @param requestBean
     * @param context
     * @param <T>
     */
    public static <T>  void perSocketRequest(SocketRequestBean<T> requestBean, Context context) {
        // SocketManager calls the start callback before its background send, so a socket bean
        // counts as pending from then until the reply is handled.
        if(!requestSet.contains(requestBean))
        {
            if(requestBean.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpCallBack callBack = requestBean.getCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<>(context, callBack, requestBean);
            // The caller's callback is replaced by the wrapper.
            requestBean.setCallBack(wrapper);
            // The send runs on a background task; this method returns at once.
            SocketManager.sendSocket(context,requestBean);
        }
    }
    /**
     * 普通的网络请求
     * @param requestBean
     * @param context
     * @param <T>
     */
    public static <T>  void perHttpRequest(HttpRequestBean<T> requestBean, Context context) {
        // A bean still pending is dropped here with no callback and no dialog.
        if(!requestSet.contains(requestBean))
        {
            if(requestBean.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpManagment managment=null;
            IHttpCallBack callBack = requestBean.getCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<T>(context, callBack, requestBean);
            // The field is set directly here, while socket and file beans use setCallBack; either
            // way the backend then reports through the wrapper.
            requestBean.callBack = wrapper;
            // A new backend object is built for each call; the Volley one shares a static request
            // queue with every other instance.
            switch (requestBean.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                case NetworkConstant.XUTILS_TYPE:
                    managment = new XutilsManagement<>(context);
                    break;
                default:
                    break;
            }
            if(managment!=null) {
                managment.httpPerformRequest(requestBean);
            }else {
                // An unknown type fails through the bean's current callback, with the URL alone as
                // the tag.
                requestBean.getCallBack().onFailureCallBack("type 这个参数错误",requestBean.getUrl());
            }
        }
    }

    /**
     * Works like perHttpRequest, except that the backend is asked for its JSON request path.
     */
    public static <T>  void perHttpJsonRequest(HttpRequestBean<T> requestBean, Context context) {
        if(!requestSet.contains(requestBean))
        {
            if(requestBean.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpManagment managment=null;
            IHttpCallBack callBack = requestBean.getCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<T>(context, callBack, requestBean);
            requestBean.callBack = wrapper;
            switch (requestBean.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                case NetworkConstant.XUTILS_TYPE:
                    managment = new XutilsManagement<>(context);
                    break;
                default:
                    break;
            }
            if(managment!=null) {
                managment.httpPerformRequestJson(requestBean);
            }else {
                requestBean.getCallBack().onFailureCallBack("type 这个参数错误",requestBean.getUrl());
            }
        }
    }

    /**
     * Hands the bean to the backend's bitmap path, so the image reaches the callback rather than a
     * view.
     */
    public static <T> void perBitmapRequest(ImageRequestBean imageRequestBean, Context context) {
        if(!requestSet.contains(imageRequestBean))
        {
            if(imageRequestBean.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpManagment managment=null;
            IHttpCallBack callBack = imageRequestBean.getCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<T>(context, callBack, imageRequestBean);
            imageRequestBean.callBack = wrapper;
            switch (imageRequestBean.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                case NetworkConstant.XUTILS_TYPE:
                    managment = new XutilsManagement<>(context);
                    break;
                default:
                    break;
            }
            if (managment != null) {
                managment.httpPerformRequestBitmap(imageRequestBean);
            } else {
                imageRequestBean.getCallBack().onFailureCallBack("type 这个参数错误",
                        imageRequestBean.getUrl());
            }
        }
    }

    /**
     * Any type other than 100 or 101 ends in the failure callback, as in perBitmapRequest.
     */
    public static <T> void loadImage(ImageRequestBean imageRequestBean, Context context) {

        if(!requestSet.contains(imageRequestBean))
        {
            if(imageRequestBean.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpManagment managment=null;
            IHttpCallBack callBack = imageRequestBean.getCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<T>(context, callBack, imageRequestBean);
            imageRequestBean.callBack = wrapper;
            switch (imageRequestBean.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                case NetworkConstant.XUTILS_TYPE:
                    managment = new XutilsManagement<>(context);
                    break;
                default:
                    break;
            }
            if (managment != null) {
                // The backend loads the image straight into the bean's ImageView.
                managment.httpPerformRequestImageView(imageRequestBean);
            } else {
                imageRequestBean.getCallBack().onFailureCallBack("type 这个参数错误",
                        imageRequestBean.getUrl());
            }
        }
    }

    /**
     * 上传文件
     * @param downloadAndUploadFile
     * @param context
     * @param <T>
     */
    public static <T> void uploadFile(UploadAndDownloadFile downloadAndUploadFile,Context context){

        // The caller's callback comes from the upload/download getter, so the wrapper can pass
        // progress on through onLoading.
        if(!requestSet.contains(downloadAndUploadFile))
        {
            if(downloadAndUploadFile.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpManagment managment=null;
            IHttpUploadAndDownloadCallBack uploadAndDownloadCallBack = downloadAndUploadFile.getUploadAndDownloadCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<T>(context, uploadAndDownloadCallBack, downloadAndUploadFile);
            downloadAndUploadFile.setCallBack(wrapper);
            switch (downloadAndUploadFile.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                case NetworkConstant.XUTILS_TYPE:
                    managment = new XutilsManagement<>(context);
                    break;
                default:
                    break;
            }
            // The backend is stored on the bean, even when null, so that
            // cancelUpLoadOrDownLoadFile can reach it later.
            downloadAndUploadFile.setManagmentFile(managment);
            if(managment!=null) {
                managment.httpUploadFile(downloadAndUploadFile);
            }else {
                downloadAndUploadFile.getCallBack().onFailureCallBack("type 这个参数错误",downloadAndUploadFile.getUrl());
            }
        }
    }

    /**
     * 下载文件
     * @param downloadAndUploadFile
     * @param context
     */
    public static <T> void downloadFile(UploadAndDownloadFile downloadAndUploadFile, Context context) {
        // Mirrors uploadFile; only the final backend call differs.
        if(!requestSet.contains(downloadAndUploadFile))
        {
            if(downloadAndUploadFile.isShowDialog()&&context instanceof Activity)
            {
                NetworkConstant.getDialog().showDialog((Activity)context);
            }
            IHttpManagment managment=null;
            IHttpUploadAndDownloadCallBack callBack = downloadAndUploadFile.getUploadAndDownloadCallBack();
            BaseRequestCallBack<T> wrapper = new BaseRequestCallBack<T>(context, callBack, downloadAndUploadFile);
            downloadAndUploadFile.setCallBack(wrapper);
            switch (downloadAndUploadFile.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                case NetworkConstant.XUTILS_TYPE:
                    managment = new XutilsManagement<>(context);
                    break;
                default:
                    break;
            }
            downloadAndUploadFile.setManagmentFile(managment);
            if(managment!=null) {
                managment.httpDownloadFile(downloadAndUploadFile);
            }else {
                downloadAndUploadFile.getCallBack().onFailureCallBack("type 这个参数错误",downloadAndUploadFile.getUrl());
            }
        }
    }

    /**
     * Acts only on a pending bean. Only the Volley type is cancelled; any other type, xUtils
     * included, reports failure through the bean's callback instead. A new Volley manager is
     * enough, because the cancel works on the shared queue by tag.
     */
    public static <T> void cancelRequest(HttpRequestBean<T> cancelBean, Context context) {
        if (requestSet.contains(cancelBean)) {
            IHttpManagment managment=null;
            switch (cancelBean.getType()) {
                case NetworkConstant.VOLLEY_TYPE:
                    managment = new VolleyManagement<T>(context);
                    break;
                default:
                    break;
            }
            if(managment!=null) {
                managment.httpCancelRequest(cancelBean);
            }else {
                cancelBean.getCallBack().onFailureCallBack("type 这个参数错误",cancelBean.getUrl());
            }
        }
    }

    public static void cancelUpLoadOrDownLoadFile(UploadAndDownloadFile downloadAndUploadFile) {
        if (requestSet.contains(downloadAndUploadFile)) {
            // Only a transfer started with type 101 is ever in the set: Volley (100) fails a file
            // transfer at once.
            XutilsManagement managmentFile = (XutilsManagement) downloadAndUploadFile.getManagmentFile();
            // The cancel goes through the manager stored on the bean when the transfer started.
            managmentFile.cancelFile();
        }
    }
}
