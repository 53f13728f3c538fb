/*
 * A two-button confirm/cancel dialog. Each button sends its own empty message to the handler and
 * then cancels the dialog. When the constructors without message ids are used, both ids are 0 and
 * the handler cannot tell which button was pressed. The info text is copied to the view only in
 * onCreate.
 */
package com.jd.mrd.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;

public class DialogConfirm2 extends Dialog {
    Handler handler;
    private String info;
    /**
     * The what value sent when the cancel button is pressed.
     */
    int messageCancel;
    /**
     * The what value sent when the confirm button is pressed.
     */
    int messageConfirm;

    class ConfirmClickListener implements View.OnClickListener {
        ConfirmClickListener() {
        }

        public void onClick(View v) {
            // The handler must be non-null; the message goes out before the dialog is cancelled.
            DialogConfirm2.this.handler.sendEmptyMessage(DialogConfirm2.this.messageConfirm);
            cancel();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        public void onClick(View v) {
            // Dismissing by the back key or an outside touch sends nothing; only this button sends
            // messageCancel.
            DialogConfirm2.this.handler.sendEmptyMessage(DialogConfirm2.this.messageCancel);
            cancel();
        }
    }

    /**
     * Both message ids are 0 here, so confirm and cancel send the same message.
     */
    public DialogConfirm2(Context context, int theme, Handler handler) {
        super(context, theme);
        this.messageConfirm = 0;
        this.messageCancel = 0;
        this.handler = handler;
    }

    public DialogConfirm2(Context context, int theme, Handler handler, int messageConfirm, int messageCancel) {
        super(context, theme);
        this.handler = handler;
        this.messageConfirm = messageConfirm;
        this.messageCancel = messageCancel;
    }

    public DialogConfirm2(Context context, int theme, Handler handler, String info) {
        super(context, theme);
        this.messageConfirm = 0;
        this.messageCancel = 0;
        this.handler = handler;
        this.info = info;
    }

    public DialogConfirm2(Context context, int theme, Handler handler, String info, int messageConfirm, int messageCancel) {
        super(context, theme);
        this.handler = handler;
        this.messageConfirm = messageConfirm;
        this.messageCancel = messageCancel;
        this.info = info;
    }

    /**
     * Runs once from onCreate, after setContentView, which the findViewById calls rely on.
     */
    private void findView() {
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        ((TextView) findViewById(R.id.txt_info)).setText(this.info);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_2);
        findView();
    }

    /**
     * Has no visible effect once onCreate has run.
     */
    public void setInfoString(String info) {
        this.info = info;
    }
}
