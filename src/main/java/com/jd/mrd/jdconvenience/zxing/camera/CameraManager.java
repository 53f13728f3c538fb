package com.jd.mrd.jdconvenience.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

import com.jd.mrd.jdconvenience.R;

/**
 * The scan screen's camera, one for the app. CaptureActivity opens, configures and releases the
 * camera through these fields; this class hands preview frames to the decoder and keeps the
 * autofocus going.
 */
public final class CameraManager {

	public static final int SDK_INT = Build.VERSION.SDK_INT;

	/** Between two autofocus passes. */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Static, so the one manager outlives each activity that uses it.
	 */
	private static CameraManager cameraManager;

	public final CameraConfigurationManager configManager;
	public Camera camera;
	/** True once the resolutions have been worked out. */
	public boolean initialized;
	public boolean previewing;
	/** A one-shot callback delivers one frame per request; older systems only have the continuous one. */
	public final boolean useOneShotPreviewCallback = SDK_INT > 3;
	public final PreviewCallback previewCallback;
	public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

	private CameraManager(Context context) {
		configManager = new CameraConfigurationManager(context);
		previewCallback = new PreviewCallback(configManager, useOneShotPreviewCallback);
	}

	public static void init(Context context) {
		// Only the first context is kept; later calls leave the existing manager as it is.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** The next preview frame goes to handler as R.id.decode, with the frame's width and height. */
	public void requestPreviewFrame(Handler handler) {
		// With no open camera or no preview, nothing is asked and the handler gets no frame.
		if (camera != null && previewing) {
			// The handler is set before the callback is registered, so the first frame finds it.
			previewCallback.setHandler(handler, R.id.decode);
			if (useOneShotPreviewCallback) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	/** When the next focus pass ends, handler gets R.id.auto_focus a moment later. */
	public void requestAutoFocus(Handler handler) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, R.id.auto_focus);
			camera.autoFocus(autoFocusCallback);
		}
	}

	public static final class PreviewCallback implements Camera.PreviewCallback {
		private final CameraConfigurationManager configManager;
		private final boolean useOneShotPreviewCallback;
		private Handler previewHandler;
		private int previewMessage;

		PreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreviewCallback) {
			this.configManager = configManager;
			this.useOneShotPreviewCallback = useOneShotPreviewCallback;
		}

		public void setHandler(Handler previewHandler, int previewMessage) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Point resolution = configManager.cameraResolution;
			if (!useOneShotPreviewCallback) {
				// The continuous callback is removed at its first frame, so it too gives one frame
				// per request.
				camera.setPreviewCallback(null);
			}
			if (previewHandler != null) {
				// arg1 and arg2 are the preview width and height, which DecodeThread reads as the
				// frame size.
				previewHandler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
				// Cleared so a frame that comes without a new request is not sent.
				previewHandler = null;
			}
		}
	}

	public static final class AutoFocusCallback implements Camera.AutoFocusCallback {
		private Handler autoFocusHandler;
		private int autoFocusMessage;

		public void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
			this.autoFocusHandler = autoFocusHandler;
			this.autoFocusMessage = autoFocusMessage;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// Delayed so focus passes are spaced 1.5 s apart; success travels as the message's
				// obj.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				// Cleared so each request yields one message.
				autoFocusHandler = null;
			}
		}
	}
}
