/*
 * Base screen for the app's activities, adding a title bar back button, a touch-down debounce, a
 * network warning at start and stats reporting. onCreate registers reloginReceiver for the
 * "relogin" action and onDestroy unregisters it, so every live instance finishes when
 * ReloginHandler sends that broadcast. The IHttpCallBack methods do nothing here, and subclasses
 * override the ones they need. initTitleBack and setTitleText find views by id, so they only work
 * after setContentView.
 */
package com.jd.mrd.jdconvenience.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.common.device.NetUtils;
import com.jd.mrd.common.device.SoftInputUtils;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.DialogConfirm;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.security.sdk.ExceptionKit;
import com.tencent.stat.StatService;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, IHttpCallBack {

    public LinearLayout titleBackBar;
    private TextView titleText;


    public JDConvenienceApp convenienceApp;

    private DialogConfirm confirmDialog;



    /**
     * Minimum gap between accepted touch-downs, in ms. A swallowed down doesn't move
     * lastTouchTime.
     */
    protected long touchDebounceMillis = 500;
    private long lastTouchTime = 0;

    String tag = "BaseActivity";

    // Swallows touch-downs that follow the previous one too closely, and extra pointers
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatched = true;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // There is no break after an accepted down, so it falls through to default and is
            // dispatched. With 500 ms, downs at 700, 1000 and 1250 are accepted, swallowed (300 ms
            // gap) and accepted (550 ms since 700).
            case MotionEvent.ACTION_DOWN: {
                long currentTouchTime = System.currentTimeMillis();
                if (currentTouchTime - lastTouchTime >= touchDebounceMillis) {
                    lastTouchTime = currentTouchTime;
                } else {
                    break;
                }
            }
            default:
                isDispatched = super.dispatchTouchEvent(ev);
                break;
        }
        // Swallowed events return true, so they count as consumed. Move and up events always go
        // through default.
        return isDispatched;
    }

    @Override
    public <T> void onSuccessCallBack(T o, String flag) {

    }

    @Override
    public void onCancelCallBack(String flag) {

    }

    @Override
    public void onStartCallBack(String flag) {

    }

    /**
     * Any message it gets leads to the relogin broadcast and the login screen. It is handed to the
     * confirm dialog in onCreate.
     */
    private Handler reloginHandler = new ReloginHandler(this);

    public IntentFilter reloginFilter;

    public BroadcastReceiver reloginReceiver = new ReloginReceiver(this);

    public final void initTitleBack() {
        titleBackBar = ((LinearLayout) findViewById(R.id.lv_bar_title_back));
        titleBackBar.setOnClickListener(this);
    }

    public final void setTitleText(String titleString) {
        this.titleText = ((TextView) findViewById(R.id.tv_bar_title_txt));
        this.titleText.setText(titleString);
    }

    /**
     * A subclass that overrides onClick must call this to keep the back bar working.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lv_bar_title_back) {
            SoftInputUtils.hideSoftInput(v, this);
            finish();
        }
    }

    @Override
    public void onFailureCallBack(String err, String flag) {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExceptionKit.setActivity(this, true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        reloginFilter = new IntentFilter();
        reloginFilter.addAction("relogin");
        registerReceiver(reloginReceiver, reloginFilter);

        confirmDialog = new DialogConfirm(this, R.style.dialog_style, reloginHandler, 1000);
        convenienceApp = (JDConvenienceApp) getApplication();

        // This is only a warning; the screen still opens without a network.
        if (!NetUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络未连接，请先连接网络", Toast.LENGTH_LONG).show();
        }

    }

    protected void onDestroy() {
        JDLog.d(tag, "---onDestroy---");
        if (reloginReceiver != null) {
            unregisterReceiver(reloginReceiver);
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Paired with onPause and onStop so the stats library sees each visible period.
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatService.onStop(this);
    }

}
