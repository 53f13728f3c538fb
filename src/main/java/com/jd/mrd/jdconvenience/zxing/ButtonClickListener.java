package com.jd.mrd.jdconvenience.zxing;

import android.view.View;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.zxing.camera.CameraSupport;

/**
 * The scan screen's buttons: exit leaves without a result; the light button switches the light
 * and shows it selected while it is on.
 */
final class ButtonClickListener implements View.OnClickListener {

	private final CaptureActivity activity;

	ButtonClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.barcode_exit:
				activity.finish();
				break;
			case R.id.btn_operate_light:
				// The selected state follows what toggleLight reports, so a torch the camera
				// refuses leaves the button as it was.
				activity.lightButton.setSelected(CameraSupport.toggleLight());
				break;
			default:
				break;
		}
	}
}
