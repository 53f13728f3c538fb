/*
 * Displays a web page whose address is passed in the intent, with the title taken from the intent
 * or a default notice title, and lets the back key walk back through the page history before
 * leaving the screen. The page is loaded with JavaScript enabled, using the base page's client
 * classes, and a loading dialog is shown right after loading starts. When a navigation starts
 * toward the login page address, the screen shows a password-reset toast and closes itself.
 */
package com.jd.mrd.jdconvenience.function.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jd.mrd.common.view.LoadingDialog;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseWebPage;

/**
 * 首页webview
 *
 */
public class HomePageWebView extends BaseWebPage {

    private final String tag = this.getClass().getSimpleName();

    /**
     * 内容webview
     */
    WebView contentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_webview);
        initTitleBack();
        Intent fromIntent = getIntent();
        String titleStr = fromIntent.getStringExtra("title");
        if (titleStr != null) {
            setTitleText(titleStr);
        } else {
            setTitleText("公告");
        }

        contentWebView = (WebView) findViewById(R.id.webview_content);
        webView = contentWebView;
        contentWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is consumed only while there is history to go back to. On the first
                        // page it returns false, so the activity handles back and closes.
                        if (contentWebView.canGoBack()) {
                            contentWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        String url = fromIntent.getStringExtra("url");
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebViewClient(new PageWebViewClient());
        contentWebView.setWebChromeClient(new PageChromeClient());
        contentWebView.loadUrl((url));
        LoadingDialog.show(this);
    }

    @Override
    public final void onUrlStarted(String url) {
        if (url.contains("https://plogin.m.store.example/user/login.action")) {
            ToastUtil.showToast(HomePageWebView.this, R.string.reset_password_successfully);
            this.finish();
        }
    }
}
