/*
 * Runs the scan loop on the main thread between the camera and the decode thread. It starts the
 * preview, asks for a frame to decode and for autofocus, then reacts to the messages sent back. A
 * failed decode asks for the next frame, and each finished focus pass starts another while the
 * state is PREVIEW. A successful decode beeps, vibrates, sets the activity result and finishes the
 * activity. The activity's onPause sets the state to DONE and stops the thread.
 */
package com.jd.mrd.jdconvenience.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * <b>Description</b> <b>ProjectName</b> JDConvenience
 * <p>
 */
public final class CaptureActivityHandler extends Handler {

	/** 常量标签 */
	private static final String TAG = CaptureActivityHandler.class.getSimpleName();

	private final CaptureActivity activity;

	/** 解析块 */
	final DecodeThread decodeThread;
	/** 状态 */
	State state;

	/** 状态常量 */
	enum State {/** 预览状态 */
	/**
	 * PREVIEW means frame requests and autofocus passes are in progress. SUCCESS is the state in
	 * which restartPreviewAndDecode is allowed to restart them. DONE is set by the activity's
	 * onPause.
	 */
	PREVIEW,/** 成功状态 */
	SUCCESS,/** 完成状态 */
	DONE
	}

	/**
	 * method of constructor -- CaptureActivityHandler
	 * 
	 * @param activity 视窗界面
	 * @param decodeFormats 格式
	 * @param characterSet 字符集
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// The decode thread starts before any frame is requested, and its result points are drawn
		// on the activity's viewfinder.
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(
				activity.viewfinderView));
		decodeThread.start();
		// Starting in SUCCESS is what lets the restartPreviewAndDecode call below actually request
		// the first frame and focus pass.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager cameraManager = CameraManager.get();
		try {
			// The preview is started only when it is not already running. A failure is printed and
			// construction goes on.
			if (cameraManager.camera != null && !cameraManager.previewing) {
				cameraManager.camera.startPreview();
				cameraManager.previewing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.auto_focus:
				// When one auto focus pass finishes, start another.
				if (state == State.PREVIEW) {
					CameraManager.get().requestAutoFocus(this);
				}
				break;
			// Each failed frame leads to a request for another, which keeps the decode loop going
			// until a success or a pause.
			case R.id.decode_failed:
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
				break;
			case R.id.restart_preview:
				restartPreviewAndDecode();
				break;
			case R.id.decode_succeeded:

				state = State.SUCCESS;
				
				activity.inactivityTimer.onActivity();
				if (activity.playBeav && activity.mediaPlayer != null) {
					activity.mediaPlayer.start();
				}
				if (activity.vibrate) {
					((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
				}
				Result rawResult = (Result) message.obj;
				String res = rawResult.getText();
				// An empty result shows a toast and sets no result. Otherwise result code 1002 is
				// set with the text under the SCAN_RESULT extra. The activity finishes in both
				// cases.
				if(res.equals("")){
					Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
				}else
				{
					Intent resultIntent = new Intent();
					resultIntent.putExtra("SCAN_RESULT", res);
					activity.setResult(1002, resultIntent);
				}
				activity.finish();

				break;
			case R.id.return_scan_result:
				activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				activity.finish();
				break;
			case R.id.launch_product_query:
				String url = (String) message.obj; 
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 重新启动预览解码
	 */
	private void restartPreviewAndDecode() {
		// Does nothing unless the state is SUCCESS, so calling it while a scan is already in
		// progress does not send more frame requests.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler());
			CameraManager.get().requestAutoFocus(this);
			activity.viewfinderView.drawViewfinder();
		}
	}

}
