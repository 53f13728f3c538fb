package com.jd.mrd.jdconvenience.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.jd.mrd.jdconvenience.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Over the camera preview: darkens all but the scan frame in the middle and marks the points the
 * decoder has found in the last frame.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/** Called on the decode thread. */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
		}
		// postInvalidate because this runs off the main thread, where invalidate can't be called.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A square of 3/5 of the width, centred: a 1080 x 1920 view gives side 648, left 216, top
		// 636.
		int side = width * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x80000000);
		// Four bands around the frame, so the frame itself is left undimmed.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xFFD7263D);
		canvas.drawRect(left, top, left + side, top + side, paint);

		// the points lie in the upright frame, which is the camera's resolution turned a quarter
		Point resolution = CameraManager.get() == null ? null : CameraManager.get().configManager.cameraResolution;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFD400);
		synchronized (possibleResultPoints) {
			if (resolution != null) {
				for (ResultPoint point : possibleResultPoints) {
					// The upright width is resolution.y and its height resolution.x, so each axis
					// is scaled by its own ratio.
					canvas.drawCircle(point.getX() * width / resolution.y, point.getY() * height / resolution.x, 6, paint);
				}
			}
			// Cleared on every draw, with or without a resolution, so only points found since the
			// last draw are shown.
			possibleResultPoints.clear();
		}
	}
}
