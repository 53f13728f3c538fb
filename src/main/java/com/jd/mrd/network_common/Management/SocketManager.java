/*
 * Sends socket requests off the main thread. sendSocket starts an AsyncTask that reports the
 * start, runs the blocking send through the SocketClient singleton, then reports success with the
 * reply or failure with the client's error message. The callback is read from the bean when the
 * task is built, so it must be set before sending.
 */
package com.jd.mrd.network_common.Management;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.bean.SocketRequestBean;
import com.jd.mrd.network_common.socket.SocketClient;

public class SocketManager {
    private static Gson gson = new Gson();
     private static <T>  String SendSocketMessage(SocketRequestBean<T> info, IHttpCallBack iSocketTaskListener) {

        return SocketClient.GetInstances().SendMessage(info);
    }
    public static <T>  void sendSocket(Context context, SocketRequestBean<T> requestBean) {

        new SocketAsyncTask<T>(context,requestBean).execute(0);
    }

    static class SocketAsyncTask<T> extends AsyncTask<Integer, String, String> {

        IHttpCallBack iSocketTaskListener;
        SocketRequestBean<T> socketBean;
        Context context;

        public SocketAsyncTask(Context mContext, SocketRequestBean<T> info) {
            this.context=mContext;
            this.iSocketTaskListener=info.getCallBack();
            this.socketBean=info;
        }
        @Override
        protected String doInBackground(Integer... objects) {
            return SendSocketMessage(socketBean, iSocketTaskListener);
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty reply counts as a failure, the same as null. The error text is read from
            // the singleton after the send.
            if (result == null || "".equals(result)) {
                // The bean's tag must be non-null, since every callback here calls toString on it.
                iSocketTaskListener.onFailureCallBack(SocketClient.GetInstances().getErrorMessage(),socketBean.getTag().toString());
            } else {
                iSocketTaskListener.onSuccessCallBack(result, socketBean.getTag().toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the send; with BaseManagment's wrapper, this is when
            // the bean enters the pending set.
            iSocketTaskListener.onStartCallBack(socketBean.getTag().toString());
        }
    }
}
