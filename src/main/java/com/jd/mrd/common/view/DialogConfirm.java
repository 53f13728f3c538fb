/*
 * A one-button dialog that shows info text. Its confirm button sends an empty message with
 * messageId to the handler and then cancels the dialog. The text is read only once, in onCreate,
 * so it must be set before the dialog is first shown.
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

public class DialogConfirm extends Dialog {
    Handler handler;
    private String info;
    /**
     * Defaults to 0 in the constructors that take no id.
     */
    int messageId;

    class ConfirmClickListener implements View.OnClickListener {
        ConfirmClickListener() {
        }

        public void onClick(View v) {
            // The handler must be non-null. The message is sent before cancel(), so the handler
            // always gets it.
            DialogConfirm.this.handler.sendEmptyMessage(DialogConfirm.this.messageId);
            cancel();
        }
    }

    public DialogConfirm(Context context, int theme, Handler handler) {
        super(context, theme);
        this.messageId = 0;
        this.handler = handler;
    }

    public DialogConfirm(Context context, int theme, Handler handler, int messageId) {
        super(context, theme);
        this.handler = handler;
        this.messageId = messageId;
    }

    public DialogConfirm(Context context, int theme, Handler handler, String info) {
        super(context, theme);
        this.messageId = 0;
        this.handler = handler;
        this.info = info;
    }

    public DialogConfirm(Context context, int theme, Handler handler, String info, int messageId) {
        super(context, theme);
        this.handler = handler;
        this.messageId = messageId;
        this.info = info;
    }

    private void findView() {
        Button button = (Button) findViewById(R.id.btn_confirm);
        ((TextView) findViewById(R.id.txt_info)).setText(this.info);
        button.setOnClickListener(new ConfirmClickListener());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        findView();
    }

    /**
     * Only takes effect if called before onCreate, the only place the text is put on the TextView.
     */
    public void setInfoString(String info) {
        this.info = info;
    }
}
