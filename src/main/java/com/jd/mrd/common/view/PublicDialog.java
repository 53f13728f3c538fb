/*
 * onCreate builds the views, so setContent and setTwoBntText work only after show(). setMustUpdate
 * and setApkUrl may be set any time before a button is pressed, because send() reads them on
 * click. Each press builds a new UpdateBean, posts it to the caller's handler and dismisses the
 * dialog.
 */
package com.jd.mrd.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.mrd.common.update_apk.UpdateBean;
import com.jd.mrd.jdconvenience.R;

/**
 * Asks whether to update the app: the left button sends 10006 (exit or go on, by mustUpdate), the
 * right one 10007 (download apkUrl), each with an UpdateBean, to the handler.
 */
public class PublicDialog extends Dialog {

	public static final int MSG_LEFT = 10006;
	public static final int MSG_RIGHT = 10007;

	private Handler handler;
	private boolean mustUpdate;
	private String apkUrl;
	private TextView contentTv;
	private Button leftBtn;
	private Button rightBtn;

	/**
	 * The handler must not be null, as send() posts to it without a check.
	 */
	public PublicDialog(Activity activity, int theme, Handler handler) {
		super(activity, theme);
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_2);
		contentTv = (TextView) findViewById(R.id.txt_info);
		leftBtn = (Button) findViewById(R.id.btn_cancel);
		rightBtn = (Button) findViewById(R.id.btn_confirm);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(MSG_LEFT, false);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(MSG_RIGHT, true);
			}
		});
	}

	private void send(int what, boolean withUrl) {
		UpdateBean updateBean = new UpdateBean();
		updateBean.setMustUpdate(mustUpdate);
		// Only the right button carries apkUrl; the left button's bean leaves it unset, so its
		// receiver decides by mustUpdate alone.
		if (withUrl) {
			updateBean.setApkUrl(apkUrl);
		}
		// Message.obtain sets the handler as target and the bean as obj, so the receiver reads the
		// bean from msg.obj.
		handler.sendMessage(Message.obtain(handler, what, updateBean));
		dismiss();
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/** Called after show(), when the views exist. */
	public void setContent(String content) {
		contentTv.setText(content);
	}

	public void setTwoBntText(String left, String right) {
		leftBtn.setText(left);
		rightBtn.setText(right);
	}
}
