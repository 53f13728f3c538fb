package com.jd.mrd.jdconvenience.zxing.camera;

import android.hardware.Camera;

/**
 * The scan light over the camera's life: off when the camera opens, switched off before the
 * camera is closed, and switched by the light button in between.
 */
public final class CameraSupport {

	private static boolean lightOn;

	private CameraSupport() {
	}

	public static void onCameraOpened() {
		// A newly opened camera starts with the light off, whatever the last one was left at.
		lightOn = false;
	}

	public static void onCameraClosing() {
		if (lightOn) {
			setLight(false);
		}
	}

	/** Switches the light over; answers whether it is on now. */
	public static boolean toggleLight() {
		setLight(!lightOn);
		return lightOn;
	}

	private static void setLight(boolean on) {
		Camera camera = CameraManager.get() == null ? null : CameraManager.get().camera;
		// With no camera nothing changes, and toggleLight reports the old state.
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			// Set only after the camera accepts the mode, so lightOn follows the camera.
			lightOn = on;
		} catch (RuntimeException e) {
			// a camera without a torch refuses the mode; the light stays as it was
		}
	}
}
