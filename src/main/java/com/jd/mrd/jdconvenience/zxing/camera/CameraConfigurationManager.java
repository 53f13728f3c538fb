package com.jd.mrd.jdconvenience.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * What CaptureActivity works out once for the camera: the screen's and the preview's resolution
 * and the preview format, with the choice of preview size and zoom.
 */
public final class CameraConfigurationManager {

	public static final String TAG = CameraConfigurationManager.class.getSimpleName();

	public final Context context;
	public Point screenResolution;
	public Point cameraResolution;
	public int previewFormat;
	public String previewFormatString;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/**
	 * The camera's preview size nearest to the given (landscape) resolution; that resolution in
	 * whole multiples of 8 when the camera lists no sizes.
	 */
	public static Point getCameraResolution(Camera.Parameters parameters, Point resolution) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			// Rounded down to multiples of 8: 1366 x 768 becomes 1360 x 768.
			return new Point(resolution.x / 8 * 8, resolution.y / 8 * 8);
		}
		Camera.Size nearest = sizes.get(0);
		for (Camera.Size size : sizes) {
			// Distance is the sum of both differences; on a tie the size earlier in the list is
			// kept.
			if (Math.abs(size.width - resolution.x) + Math.abs(size.height - resolution.y)
					< Math.abs(nearest.width - resolution.x) + Math.abs(nearest.height - resolution.y)) {
				nearest = size;
			}
		}
		return new Point(nearest.width, nearest.height);
	}

	/**
	 * Of a list of zoom factors such as "1.0,1.5,2.0", the one nearest to the wanted zoom; both in
	 * tenths (27 is 2.7). The wanted zoom itself when the list can't be read.
	 */
	public static int findBestMotZoomValue(String values, int tenDesiredZoom) {
		int best = -1;
		for (String value : values.split(",")) {
			int tenZoom;
			try {
				// Truncated, not rounded: "1.25" gives 12.
				tenZoom = (int) (Double.parseDouble(value.trim()) * 10.0);
			} catch (NumberFormatException e) {
				// One unreadable entry makes the whole list count as unreadable.
				return tenDesiredZoom;
			}
			if (best < 0 || Math.abs(tenZoom - tenDesiredZoom) < Math.abs(best - tenDesiredZoom)) {
				best = tenZoom;
			}
		}
		return best;
	}
}
