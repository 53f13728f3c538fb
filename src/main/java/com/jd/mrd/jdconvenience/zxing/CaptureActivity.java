/*
 * Runs a full-screen portrait barcode scanner. It opens and configures the shared camera on the
 * preview surface, then hands decoding to a CaptureActivityHandler. The surface callbacks and the
 * lifecycle methods share the hasSurface flag and the CameraManager singleton's camera and
 * previewing fields. The camera is opened once the surface exists, either at once in onResume or
 * later in surfaceCreated. onPause stops the preview and the decode thread, and onStop releases
 * the camera, so each resume opens it again. The handler reads playBeav, vibrate, mediaPlayer and
 * inactivityTimer from here when a scan succeeds.
 */
package com.jd.mrd.jdconvenience.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.zxing.camera.CameraConfigurationManager;
import com.jd.mrd.jdconvenience.zxing.camera.CameraManager;
import com.jd.mrd.jdconvenience.zxing.camera.CameraSupport;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * <b>Description</b> 扫描二维码的Activity <b>ProjectName</b> JDConvenience
 * <p>
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/** 视窗界面 */
	ViewfinderView viewfinderView;
	
	/**
	 * Non-null from a successful initCamera until onPause. When initCamera fails it stays null,
	 * and no decoding runs.
	 */
	CaptureActivityHandler handler;

	InactivityTimer inactivityTimer;
	MediaPlayer mediaPlayer;
	/** 扫描的格式 */
	private Vector<BarcodeFormat> decodeFormats;
	/** 字符集 */
	private String characterSet;
	/**
	 * Read by the handler on a successful decode. It is true only while the ringer is in normal
	 * mode.
	 */
	boolean playBeav;
	boolean vibrate;
	ImageView lightButton;
	private boolean hasSurface;
	boolean scanningEnabled = false;

	/**
	 * A single listener is kept and handed to each MediaPlayer created in initBeepSound.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture);
		// Keeps the screen from sleeping while the user lines up a code.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Sets up the shared CameraManager before any lifecycle method calls CameraManager.get().
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        ImageView exitBtn = (ImageView) this.findViewById(R.id.barcode_exit);
        Button inputBtn = (Button) this.findViewById(R.id.barcode_input);
        Button historyBtn = (Button) this.findViewById(R.id.barcode_history);
        lightButton = (ImageView) this.findViewById(R.id.btn_operate_light);
        ButtonClickListener listener = new ButtonClickListener(CaptureActivity.this);
        exitBtn.setOnClickListener(listener);
        inputBtn.setOnClickListener(listener);
        historyBtn.setOnClickListener(listener);
        lightButton.setOnClickListener(listener);

		// Starts false, so the first onResume registers the surface callback instead of opening
		// the camera on a surface that does not exist yet.
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the timer's executor and activity references after shutdown so they no longer
		// point at this destroyed activity.
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
			inactivityTimer.executor = null;
			inactivityTimer.activity = null;
			inactivityTimer = null;
		}

		handler = null;

		viewfinderView = null;
		lightButton = null;

		decodeFormats = null;
		// The beep player holds native resources, so it is released here and not just dropped.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Setting DONE first means that a pending auto_focus message in the handler no longer
			// requests another focus pass. Those requests happen only in PREVIEW.
			handler.state = CaptureActivityHandler.State.DONE;
			// stop the camera preview
			CameraManager cameraManager = CameraManager.get();
			if (cameraManager.camera != null && cameraManager.previewing) {
				// With a repeating preview callback, the callback is removed before stopPreview so
				// no more frames are delivered. A one-shot callback needs no removal.
				if (!cameraManager.useOneShotPreviewCallback) {
					cameraManager.camera.setPreviewCallback(null);
				}
				cameraManager.camera.stopPreview();
				// Clears the handlers on both camera callbacks so that late callbacks do not post
				// to the handler that is about to be dropped.
				cameraManager.previewCallback.setHandler(null, 0);
				cameraManager.autoFocusCallback.setHandler(null, 0);
				cameraManager.previewing = false;
			}
			// stop the decode thread and wait for it
			Message.obtain(handler.decodeThread.getHandler(), R.id.quit).sendToTarget();
			try {
				handler.decodeThread.join();
			} catch (InterruptedException e) {
				// continue shutting down
			}
			// Removes decode results already queued, so a result that arrived during shutdown does
			// not finish the activity after the pause.
			handler.removeMessages(R.id.decode_succeeded);
			handler.removeMessages(R.id.decode_failed);
			handler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView.setVisibility(View.VISIBLE);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Nothing in this class sets these to anything but null, so the handler is always built
		// with null formats and a null character set.
		decodeFormats = null;
		characterSet = null;

		playBeav = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeav = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// close the camera driver
		CameraManager cameraManager = CameraManager.get();
		// CameraSupport is told the camera is closing before release, matching the onCameraOpened
		// call in initCamera. Nulling camera makes the next initCamera open it again.
		if (cameraManager.camera != null) {
			CameraSupport.onCameraClosing();
			if (cameraManager.previewing) {
				cameraManager.camera.stopPreview();
			}
			cameraManager.camera.release();
			cameraManager.camera = null;
			cameraManager.previewing = false;
		}
	}

	/**
	 * Opens and configures the camera only when none is open, then creates the decode handler. Any
	 * IOException or RuntimeException, including a null from Camera.open, returns without a
	 * handler, so the screen shows but nothing is scanned.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// zoom is counted in tenths
			int tenDesiredZoom = 27;
			CameraManager cameraManager = CameraManager.get();
			if (cameraManager.camera == null) {
				cameraManager.camera = Camera.open();
				if (cameraManager.camera == null) {
					throw new IOException();
				}
				cameraManager.camera.setPreviewDisplay(surfaceHolder);
				// The screen and camera resolutions are worked out only once for the CameraManager
				// and reused on each later open.
				if (!cameraManager.initialized) {
					cameraManager.initialized = true;
					CameraConfigurationManager configManager = cameraManager.configManager;
					Camera.Parameters parameters = cameraManager.camera.getParameters();
					configManager.previewFormat = parameters.getPreviewFormat();
					configManager.previewFormatString = parameters.get("preview-format");
					Display display = ((WindowManager) configManager.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					configManager.screenResolution = new Point(display.getWidth(), display.getHeight());
					configManager.cameraResolution = CameraConfigurationManager.getCameraResolution(parameters, configManager.screenResolution);
					// the camera works in landscape, so the longer side comes first
					Point landscapeResolution = new Point();
					landscapeResolution.x = configManager.screenResolution.x;
					landscapeResolution.y = configManager.screenResolution.y;
					// Puts the longer side first. A 720x1280 portrait screen, for example, becomes
					// 1280x720, and the preview size is matched against that.
					if (configManager.screenResolution.x < configManager.screenResolution.y) {
						landscapeResolution.x = configManager.screenResolution.y;
						landscapeResolution.y = configManager.screenResolution.x;
					}
					configManager.cameraResolution = CameraConfigurationManager.getCameraResolution(parameters, landscapeResolution);
				}
				CameraConfigurationManager configManager = cameraManager.configManager;
				Camera camera = cameraManager.camera;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(configManager.cameraResolution.x, configManager.cameraResolution.y);
				// flash-value is set to 1 only when the model name contains "Behold II" and
				// CameraManager.SDK_INT is 3. Every other device gets 2.
				if (Build.MODEL.contains("Behold II") && CameraManager.SDK_INT == 3) {
					parameters.set("flash-value", 1);
				} else {
					parameters.set("flash-value", 2);
				}
				parameters.set("flash-mode", "off");
				String zoomSupportedString = parameters.get("zoom-supported");
				// A missing zoom-supported key is treated as zoom supported.
				if (zoomSupportedString == null || Boolean.parseBoolean(zoomSupportedString)) {
					String maxZoomString = parameters.get("max-zoom");
					if (maxZoomString != null) {
						try {
							// Caps the desired zoom at the camera's maximum. For max-zoom "2.0",
							// tenMaxZoom is 20, so tenDesiredZoom drops from 27 to 20.
							int tenMaxZoom = (int) (Double.parseDouble(maxZoomString) * 10.0);
							tenDesiredZoom = 27 <= tenMaxZoom ? 27 : tenMaxZoom;
						} catch (NumberFormatException e) {
							Log.w(CameraConfigurationManager.TAG, "Bad max-zoom: " + maxZoomString);
						}
					}
					String takingPictureZoomMaxString = parameters.get("taking-picture-zoom-max");
					int zoom;
					if (takingPictureZoomMaxString != null) {
						try {
							zoom = Integer.parseInt(takingPictureZoomMaxString);
							// Takes the smaller of the two values. With taking-picture-zoom-max 50
							// and a desired 27, zoom becomes 27.
							if (tenDesiredZoom <= zoom) {
								zoom = tenDesiredZoom;
							}
						} catch (NumberFormatException e) {
							Log.w(CameraConfigurationManager.TAG, "Bad taking-picture-zoom-max: " + takingPictureZoomMaxString);
							zoom = tenDesiredZoom;
						}
					} else {
						zoom = tenDesiredZoom;
					}
					String motZoomValuesString = parameters.get("mot-zoom-values");
					if (motZoomValuesString != null) {
						// On devices that list mot-zoom-values, findBestMotZoomValue replaces the
						// zoom chosen so far.
						zoom = CameraConfigurationManager.findBestMotZoomValue(motZoomValuesString, zoom);
					}
					String motZoomStepString = parameters.get("mot-zoom-step");
					if (motZoomStepString != null) {
						try {
							int tenZoomStep = (int) (Double.parseDouble(motZoomStepString.trim()) * 10.0);
							// Rounds the zoom down to a whole number of steps. With mot-zoom-step
							// "0.5" the step is 5, so 27 becomes 27 - 2 = 25. A step of 1 or less
							// leaves the zoom unchanged.
							if (tenZoomStep > 1) {
								zoom -= zoom % tenZoomStep;
							}
						} catch (NumberFormatException e) {
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (maxZoomString != null || motZoomValuesString != null) {
						// The zoom key takes a multiplier, so tenths are turned back into one. For
						// example, 25 becomes "2.5".
						parameters.set("zoom", String.valueOf(zoom / 10.0));
					}
					if (takingPictureZoomMaxString != null) {
						// taking-picture-zoom is given the raw value in tenths, not divided by
						// ten.
						parameters.set("taking-picture-zoom", zoom);
					}
				}
				// setDisplayOrientation is looked up by reflection
				try {
					// The method is found by reflection and called with 90 to turn the preview to
					// portrait. If it is missing or fails, the exception is ignored and the
					// preview keeps its default orientation.
					Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
					if (method != null) {
						method.invoke(camera, 90);
					}
				} catch (Exception e) {
				}
				// All the parameter changes above take effect only here, in one setParameters
				// call.
				camera.setParameters(parameters);
				CameraSupport.onCameraOpened();
			}
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Runs whether or not the camera was just opened. A handler that already exists is kept,
		// so a second call does not start a second decode thread.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Reset so that the next onResume waits for surfaceCreated instead of using a surface that
		// is gone.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	private void initBeepSound() {
		// Creates the player only when beeping is on and no player exists, so each activity
		// instance prepares it at most once.
		if (playBeav && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// The beep plays at one tenth of full volume on the music stream.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// When setup fails the player is dropped, and the handler then skips the beep
				// because it checks mediaPlayer for null.
				mediaPlayer = null;
			} catch (Exception e) {
				mediaPlayer = null;
			}
		}
	}

}
