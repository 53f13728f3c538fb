/*
 * A process-wide loading overlay that is not a real Dialog. The first show in an activity inflates
 * R.layout.loading and adds it to that window's decor view. After that, show and dismiss only
 * toggle the visibility of the view found by R.id.loading_rlayout. The last activity passed to
 * showDialog is remembered so isShow can check it.
 */
package com.jd.mrd.common.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.network_common.Interface.ILoadinDialog;

public class CommonLoadingDialog implements ILoadinDialog {
    /**
     * Volatile so the double-checked locking in getInstanceDialog publishes a fully built
     * instance.
     */
    private static volatile CommonLoadingDialog dialog = null;
    private Activity activity;

    // Swallows all touches so the content below the loading overlay can't be used.
    class BlockTouchListener implements View.OnTouchListener {
        BlockTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Checks once without the lock for speed, then again under the class lock so only one instance
     * is created.
     */
    public static CommonLoadingDialog getInstanceDialog() {
        if (dialog == null) {
            synchronized (CommonLoadingDialog.class) {
                if (dialog == null) {
                    dialog = new CommonLoadingDialog();
                }
            }
        }
        return dialog;
    }

    private CommonLoadingDialog() {
    }

    /**
     * Hides the overlay but leaves it in the view tree, so the next showDialog for this activity
     * only makes it visible again.
     */
    public void dismissDialog(Activity context) {
        if (context != null) {
            View loading = context.findViewById(R.id.loading_rlayout);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the state of the last activity given to showDialog, which may not be the one now on
     * screen.
     */
    public boolean isShow() {
        if (this.activity == null || this.activity.findViewById(R.id.loading_rlayout) == null) {
            return false;
        }
        return this.activity.findViewById(R.id.loading_rlayout).getVisibility() == View.VISIBLE;
    }

    public void showDialog(Activity context) {
        if (context != null) {
            this.activity = context;
            // Passes a null message so the layout's own default text stays.
            showDialog(context, null);
        }
    }

    public void showDialog(Activity context, String msg) {
        if (context != null) {
            this.activity = context;
            View loading = context.findViewById(R.id.loading_rlayout);
            // The message is applied only when the overlay is first inflated; later calls just
            // make it visible and keep the earlier text.
            if (loading == null) {
                loading = LayoutInflater.from(context).inflate(R.layout.loading, null);
                if (msg != null) {
                    ((TextView) loading.findViewById(R.id.loading_txt)).setText(msg);
                }
                loading.setOnTouchListener(new BlockTouchListener());
                // The window's decor view must already exist, because peekDecorView does not
                // create it.
                ViewGroup root = (ViewGroup) context.getWindow().peekDecorView();
                root.addView(loading);
                root.invalidate();
                return;
            }
            loading.setVisibility(View.VISIBLE);
        }
    }
}
