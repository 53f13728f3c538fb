package com.jd.mrd.jdconvenience.zxing;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the points the decoder finds to the viewfinder, which marks them.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Called on the decode thread while it decodes; the view locks its list and posts a
		// redraw.
		viewfinderView.addPossibleResultPoint(point);
	}
}
