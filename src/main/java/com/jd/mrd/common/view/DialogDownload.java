/*
 * Downloads an apk from mUrl as soon as the dialog is created, and shows the progress as a seek
 * bar and a percentage. On success it opens the package installer for the downloaded file and
 * finishes the host activity; on error it shows a toast and also finishes it. UI updates from the
 * download listener are posted through mHandler, which is bound to the thread that built the
 * dialog. The context must be an Activity, because both outcomes cast it to finish it.
 */
package com.jd.mrd.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.common.http.HttpError;
import com.jd.mrd.common.http.HttpRequestSetting;
import com.jd.mrd.common.http.HttpResponse;
import com.jd.mrd.common.http.JDHttpRequest;
import com.jd.mrd.jdconvenience.R;

import java.io.File;

public class DialogDownload extends Dialog {
    SeekBar downloadSeekbar;
    TextView downloadTipTv;
    /**
     * new Handler() binds to the constructing thread's Looper, so the dialog must be built on a
     * thread with one, normally the main thread.
     */
    Handler mHandler;
    Context mContext;
    private String mUrl;
    private String mVersion;

    class DownloadListener implements JDHttpRequest.IHttpTaskListener {
        DownloadListener() {
        }

        /**
         * currProgress is shown as both the seek bar position and the "N%" label.
         */
        public void onProgress(int currProgress, int recv, int fileSize) {
            DialogDownload.this.mHandler.post(new Runnable() {
                public void run() {
                    DialogDownload.this.downloadSeekbar.setVisibility(View.VISIBLE);
                    DialogDownload.this.downloadTipTv.setVisibility(View.VISIBLE);
                    DialogDownload.this.downloadSeekbar.setProgress(currProgress);
                    DialogDownload.this.downloadTipTv.setText(currProgress + "%");
                }
            });
        }

        public void onStart() {
            DialogDownload.this.mHandler.post(new Runnable() {
                public void run() {
                }
            });
        }

        public void onError(HttpError error) {
            DialogDownload.this.mHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(DialogDownload.this.mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // dismiss and finish run on the listener's thread directly, while the toast is posted
            // to mHandler.
            DialogDownload.this.dismiss();
            ((Activity) DialogDownload.this.mContext).finish();
        }

        // On success the response carries the path of the downloaded apk, which is then installed.
        public void onSuccess(HttpResponse response) {
            // A null or empty path leaves the dialog open, with nothing installed and nothing
            // finished.
            if (response.getJsonStr() != null && response.getJsonStr().length() > 0) {
                final String jsonStr = response.getJsonStr();
                DialogDownload.this.mHandler.post(new Runnable() {
                    public void run() {
                        DialogDownload.this.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(jsonStr)), "application/vnd.android.package-archive");
                        DialogDownload.this.mContext.startActivity(intent);
                        ((Activity) DialogDownload.this.mContext).finish();
                    }
                });
            }
        }
    }

    public DialogDownload(Context context, int theme, String url, String verFileName) {
        super(context, theme);
        this.mHandler = new Handler();
        this.mContext = context;
        this.mUrl = url;
        this.mVersion = verFileName;
    }

    private void initData() {
        HttpRequestSetting setting = new HttpRequestSetting(this.mUrl, false, new DownloadListener());
        // The file name joins the package name, the version string and ".apk"; for example "a.b"
        // and "3" give "a.b3.apk".
        setting.setFileName(this.mContext.getPackageName() + this.mVersion + ".apk");
        setting.setType(HttpRequestSetting.TYPE.DOWNLOAD);
        setting.setPriority(HttpRequestSetting.PRIORITY.HIGH);
        JDHttpRequest.addTask(setting);
    }

    private void initView() {
        this.downloadSeekbar = (SeekBar) findViewById(R.id.welcome_download_seekbar);
        this.downloadTipTv = (TextView) findViewById(R.id.welcome_download_progress_tip_tv);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        initView();
        // initView must run first, since the download callbacks update the views it finds. The
        // download starts only when the dialog is created, that is on its first show.
        initData();
    }
}
