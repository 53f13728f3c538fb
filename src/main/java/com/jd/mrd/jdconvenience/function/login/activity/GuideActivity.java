package com.jd.mrd.jdconvenience.function.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseActivity;

/**
 * 引导页: shown by WelcomeActivity on the first start only; it tells what the app does and leads
 * on to login, on a tap or by itself after a few seconds.
 */
public class GuideActivity extends BaseActivity {

    private final Handler handler = new Handler();

    private final Runnable enterLogin = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(GuideActivity.this, LoginActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_enter_tv).setOnClickListener(this);
        // Moves on to login by itself after 3000 ms.
        handler.postDelayed(enterLogin, 3000);
    }

    @Override
    public void onClick(View v) {
        // Drops the timed run so login isn't opened twice.
        handler.removeCallbacks(enterLogin);
        enterLogin.run();
    }

    @Override
    protected void onDestroy() {
        // Stops a guide left early from opening login later.
        handler.removeCallbacks(enterLogin);
        super.onDestroy();
    }
}
