/*
 * Downloads a new APK on a background thread while a non-cancelable progress dialog shows the
 * percentage, then launches the system installer. checkUpdateInfo shows the dialog, binds its
 * progress views, then starts the download thread. That thread shares progress and interceptFlag
 * with the UI and reports through mHandler with DOWN_UPDATE, DOWN_OVER or DOWN_FAIL. Pressing
 * cancel sets interceptFlag. With flag 1 it also sends what=10009 and an UpdateBean to the
 * caller's handler.
 */
package com.jd.mrd.common.update_apk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.commod.R;
import com.jd.mrd.common.util.JDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	private static final String savePath = "/JDCoo/";
	/**
	 * The download and installApk each prepend the external storage root to this path, so both
	 * resolve the same file.
	 */
	private static final String saveFileName = savePath + "Updatejingniu.apk";
	private Context mContext;
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;
	String apkUrl;
	private String percentage;
	/**
	 * Written by the download thread and read on the handler's thread when DOWN_UPDATE arrives.
	 */
	int progress;
	private Thread downLoadThread;
	/**
	 * Set by the cancel button. The loop checks it only after each write, so at most one more
	 * 1024-byte chunk is saved after cancelling.
	 */
	boolean interceptFlag = false;
	ProgressBar mProgress;
	TextView mDownloadPercentage;
	/**
	 * The caller's handler; it receives only the cancel notice (what=10009).
	 */
	Handler handler;
	boolean isMustUpdate;
	private String appName;
	
	public UpdateManager(Context context,Handler handler,boolean isMustUpdate,String apkUrl, String appName) {
	
		this.mContext = context;
		this.handler = handler;
		this.isMustUpdate = isMustUpdate;
		this.apkUrl = apkUrl;
		this.appName = appName;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. The view
	 * updates below therefore assume construction on the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// mProgress and mDownloadPercentage are assigned in showDownloadDialog before
				// downloadApk runs, so they are set by the time messages arrive.
				mProgress.setProgress(progress);
				mDownloadPercentage.setText(progress + "%");
				break;
			case DOWN_OVER:
				mDownloadPercentage.setText("100%");
				installApk();
				break;
			case DOWN_FAIL:
				// 下载失败：进度处显示失败，用户可取消
				mDownloadPercentage.setText("下载失败");
				break;
			default:
				break;
			}
		};
	};
	

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Total size in bytes; it is the denominator of the percentage below.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory()+ savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = Environment.getExternalStorageDirectory()+ saveFileName;
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					int numread = is.read(buf);
					count += numread;
					// Percentage of bytes read so far. For example, 512 of 2048 bytes gives
					// (512/2048)*100 = 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// When read reports end of stream, DOWN_OVER triggers installation, and the
					// loop exits without writing.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					// A cancel breaks out without DOWN_OVER, so no install is attempted.
					if (interceptFlag) {
						break;
					}
				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Every failure path sends DOWN_FAIL. The dialog then stays open until the user
				// presses cancel.
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}

		}
	};

	final void installApk() {
		File apkfile = new File(Environment.getExternalStorageDirectory()+ saveFileName);
		// Guards against the file being absent, for example when the download never created it.
		if (!apkfile.exists()) {
			Toast.makeText(mContext, "文件损坏，请重新下载", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			String uri = "file://" + apkfile.toString();
			JDLog.v("apk", "dir = " + uri);
			i.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start even when mContext is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "安装失败，您可以通过扫描二维码重新安装新版本", Toast.LENGTH_LONG).show();
		}
	}

	private void showDownloadDialog(final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(appName+ "版本更新");
		final	View progressView = LayoutInflater.from(mContext).inflate(R.layout.download_progress, null);
		mProgress = (ProgressBar) progressView.findViewById(R.id.download_progress_pb);
		mDownloadPercentage = (TextView) progressView.findViewById(R.id.download_percentage);
		builder.setView(progressView);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only flag 1 notifies the caller; dismissing the dialog and stopping the
					// download happen for any flag.
					if(flag==1){
					Message msg = new Message();
					// 取消下载，通知调用方
					msg.what = 10009;
					UpdateBean updateBean = new UpdateBean();
					updateBean.setMustUpdate(isMustUpdate);
					msg.obj = updateBean;
					handler.sendMessage(msg);
					}
					dialog.dismiss();
					interceptFlag = true;
				}
			});
	
		downloadDialog = builder.create();
		// Not cancelable, so the back key cannot close it. The cancel button is the only way to
		// stop the download from the dialog.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadApk();
	}
	
	public void checkUpdateInfo(int flag) {
		showDownloadDialog(flag);
	}

}
