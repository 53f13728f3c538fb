/*
 * Handles the version-check response. It reads the code and updateStatus, then either moves on or
 * shows an update dialog built on PublicDialog. The dialog's left and right buttons, and the
 * download's cancel notice, all arrive at mHandler. From there the app exits (mandatory update),
 * moves to the next screen, or starts an UpdateManager download. The subclass supplies activity
 * and appName and the navigation and exit callbacks.
 */
package com.jd.mrd.common.update_apk;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jd.commod.R;
import com.jd.mrd.common.device.DPIUtil;
import com.jd.mrd.common.msg.ClientConfig;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.PublicDialog;
import com.android.volley.Response;

import org.json.JSONObject;

public abstract class UpdateSuccessListener extends AppInfotHolder implements Response.Listener<JSONObject> {
	public UpdateSuccessListener() {
	}

	public String TAG = "updateApk";
	/**
	 * Bound to the constructing thread's Looper; showUpdateDialog posts onto it so the dialog is
	 * built on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onResponse(JSONObject data) {
		// Both setters run first on every response, so activity and appName are filled before any
		// dialog or UpdateManager uses them.
		setActivity();
		setAppName();
		try {
			// A non-zero code takes the checkFail path and then moves to the next screen.
			int code = data.getInt("code");
			// 成功获取数据
			if (code == 0) {
				JSONObject response = data.getJSONObject("data");
				int status = response.getInt("updateStatus");
				// 调试用 强制更新
				if (ClientConfig.isMustUpdateForTest)
					status = UpdateEnum.MUST_UPDATE_STATE.getState();
				// 不需要更新 直接进入下一个界面
				if (status == UpdateEnum.CAN_NOT_UPDATE_STATE.getState()) {
					noNeedUpdate();
					startNextActivity();
				} else {
					String versionName = response.getString("versionName");
					String desc = response.getString("versionDesc");
					String url = response.getString("downloadClientUrl");
					// Any status other than 2 shows a dialog. Only status 1 makes it mandatory; 3
					// or an unknown value is optional.
					showUpdateDialog(versionName, status == UpdateEnum.MUST_UPDATE_STATE.getState(), desc, url);
				}
			} else {
				checkFail();
				startNextActivity();
			}

		} catch (Exception e) {
			// A missing key or a wrong type in the JSON ends here and is handled like a failed
			// check.
			JDLog.e(TAG, "|msg=successlistener onResponse error " + e.getMessage());
			checkFail();
			startNextActivity();
		}
	}

	// 监听回调结果
	Handler mHandler = new Handler() {
		// Receives button results from PublicDialog and the download-cancel notice from
		// UpdateManager.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PublicDialog.MSG_LEFT:
				// 强制更新则退出，否则进入下一个界面
				UpdateBean declinedBean = (UpdateBean) msg.obj;
				if (declinedBean != null && declinedBean.isMustUpdate()) {
					exitApp();
				} else {
					startNextActivity();
				}
				break;
			case 10009:
				// 取消下载：强制更新则退出，否则进入下一个界面
				UpdateBean updateBean = (UpdateBean) msg.obj;
				if (updateBean != null && updateBean.isMustUpdate()) {
					exitApp();
				} else {
					startNextActivity();
				}
				break;
			case PublicDialog.MSG_RIGHT:
				// 开始下载新版本
				UpdateBean acceptedBean = (UpdateBean) msg.obj;
				boolean isMustUpdate = acceptedBean.isMustUpdate();
				String apkUrl = acceptedBean.getApkUrl();
				// Passing mHandler routes the download's cancel notice (10009) back to this
				// handler.
				mUpdateManager = new UpdateManager(activity, mHandler, isMustUpdate, apkUrl, appName);
				mUpdateManager.checkUpdateInfo(1);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 *  跳转到下一个页面
	 * */
	public abstract void startNextActivity();

	/**
	 *  无需更新时回调
	 * */
	public abstract void noNeedUpdate();
	
	/**
	 * 检测版本更新失败时回调
	 * */
	public abstract void checkFail();
	
	UpdateManager mUpdateManager;

	public abstract void exitApp();

	/**
	 * 
	 * 展示更新对话框
	 * 
	 * @param versionName
	 * @param isMustUpdate
	 * @param desc
	 * @param downloadUrl
	 */
	private void showUpdateDialog(final String versionName, final boolean isMustUpdate, final String desc, final String downloadUrl) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				// Skips the dialog when the activity is closing, since showing it would need a
				// live window.
				if (activity.isFinishing())
					return;
				PublicDialog dialog = new PublicDialog(activity, R.style.dialog_style, mHandler);
				dialog.setCancelable(false);
				dialog.show();
				dialog.setMustUpdate(isMustUpdate);
				dialog.setApkUrl(downloadUrl);
				String title = "发现" + appName + "新版本" + " " + versionName;
				if (isMustUpdate) {
						dialog.setContent(title + "，需要更新后使用：\n" + desc);
					dialog.setTwoBntText("退出", "更新");
				} else {
					dialog.setContent(title + " :\n" + desc);
					dialog.setTwoBntText("取消", "更新");
				}
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
					// On a 1080-pixel-wide screen this gives 1080*500/720 = 750 pixels.
					p.width = DPIUtil.getScreen_width(activity) * 500 / 720; // 宽度为屏幕宽度的500/720
			
				p.gravity = Gravity.CENTER;
				dialogWindow.setAttributes(p);
			}

		});

	}

}
