/*
 * Shows a web page inside a pull-to-refresh layout, first asking the app's login helper for a jump
 * token so the page can open signed in. When the token request succeeds, the WebView loads the
 * returned URL with the key, the target page and a campaign suffix appended. On error or failure
 * it loads the target page directly. BaseWebViewClient closes the loading dialog and ends the
 * refresh animation when a page finishes or fails, and records pageLoaded and pageFailed, which
 * onHiddenChanged reads to retry a page that did not load. The back key walks back through web
 * history, and pause and resume are passed on to the WebView.
 */
package com.jd.mrd.jdconvenience.function.shopping.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.LoadingDialog;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.b.ToastUtil;

import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;

public class ShoppingFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    final String tag = getClass().getSimpleName();

    private final String wjmpKeyPrefix = "?wjmpkey=";
    private final String toParam = "&to=";
    /**
     * Starts with %3F, an encoded '?', so the campaign query is carried inside the value of the to
     * parameter rather than being read as a separate parameter of the outer URL.
     */
    private final String utmSuffix;

    private PullToRefreshView refreshLayout;

    WebView webView;
    View rootView;

    /**
     * pageLoaded is true only when the latest page finished with no error since it started;
     * pageFailed is cleared at each page start and set by onReceivedError.
     */
    private boolean pageLoaded = false;
    private boolean pageFailed = false;

    public  ShoppingFragment(){
        utmSuffix="%3Futm_campaign=t_1000001992_bianmin";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shopping_page, container, false);
        // The request body is {"action":"to","to":<target page>}, which asks the helper for a jump
        // token toward that page.
        JSONObject params = new JSONObject();
        params.put("action", "to");
        params.put("to","https://coupon.shop.example/seckill/seckillList");
        refreshLayout = (PullToRefreshView) rootView.findViewById(R.id.refresh_shopping_layout);
        // Turns on the pull-down header, whose refresh reaches onHeaderRefresh through the
        // listener set below.
        refreshLayout.setmHeaderAble(true);
        webView = (WebView) rootView.findViewById(R.id.webview_content);

        // The WebView gets its settings, clients and first URL only inside these callbacks, so
        // nothing loads until one of them runs.
        JDConvenienceApp.getInstance().loginHelper
            .reqJumpToken(params.toString(), new OnReqJumpTokenCallback() {
                @Override
                public void onSuccess(String successUrl, String wjmpkey) {
                    // Example: successUrl "U" with key "K" becomes
                    // U?wjmpkey=K&to=<target>%3Futm_campaign=..., so U is expected to carry no
                    // query of its own.
                    successUrl = successUrl + wjmpKeyPrefix + wjmpkey + toParam
                        + "https://coupon.shop.example/seckill/seckillList" + utmSuffix;/**加上导向最终目标活动地址*/
                    // A reply that arrives after the host activity began finishing loads nothing.
                    if (hostActivity.isFinishing()) {
                        return;
                    }
                    try {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setWebViewClient(new BaseWebViewClient());
                        webView.setWebChromeClient(new BaseWebChromeClient());
                        webView.loadUrl(successUrl);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Without a token the target page is loaded directly with the same settings;
                    // onFail below does the same.
                    if (hostActivity.isFinishing()) {
                        return;
                    }
                    try {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setWebViewClient(new BaseWebViewClient());
                        webView.setWebChromeClient(new BaseWebChromeClient());
                        webView.loadUrl("https://coupon.shop.example/seckill/seckillList");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(FailResult failResult) {
                    if (hostActivity.isFinishing()) {
                        return;
                    }
                    try {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.setWebViewClient(new BaseWebViewClient());
                        webView.setWebChromeClient(new BaseWebChromeClient());
                        webView.loadUrl("https://coupon.shop.example/seckill/seckillList");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        refreshLayout.setOnHeaderRefreshListener(this);

        // Only a key-down of BACK with history left is consumed; otherwise false is returned and
        // the host activity handles back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                }
                return handled;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from its parent before destroy(); any exception here is
            // printed so the rest of teardown goes on.
            ViewGroup mWebViewParent = (ViewGroup) webView.getParent();
            mWebViewParent.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh animation started by the pull is ended in onPageFinished or onReceivedError
        // once the reload settles.
        webView.reload();
    }

    public class BaseWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            JDLog.i(tag, "onPageFinished--url-->" + url);
            LoadingDialog.dismiss(hostActivity);
            if (refreshLayout.isHead()) {
                refreshLayout.onHeaderRefreshComplete();
            }
            super.onPageFinished(view, url);
            // onPageFinished also runs after a failed load, so the result comes from pageFailed
            // instead of being set to true.
            pageLoaded = !pageFailed;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation starts with no recorded failure.
            pageFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoadingDialog.dismiss(hostActivity);
            if (refreshLayout.isHead()) {
                refreshLayout.onHeaderRefreshComplete();
            }
            ToastUtil.showToastText(hostActivity, "网络在开小差", Toast.LENGTH_SHORT);
            pageLoaded = false;
            pageFailed = true;
        }

        /**
         * Returning true for every URL keeps the WebView from loading anything by itself, so a
         * link that fails the check below leads nowhere.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            JDLog.i(tag, "shouldOverrideUrlLoading----------------->>"+url);
            // The page runs scripts with DOM storage, so only https links are followed in it.
            if (url.startsWith("https://")) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Every override only calls super, so this behaves like a plain WebChromeClient.
     */
    public class BaseWebChromeClient extends WebChromeClient {
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again and the last page did not load cleanly, the page is
        // reloaded.
        if (!hidden && !pageLoaded) {
            webView.reload();
        }
    }
    @Override public void onPause() {
        super.onPause();
        try {
            // The WebView's public no-argument onPause is found and called by reflection; if the
            // lookup or the call throws, the error is printed and the fragment pauses anyway.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onResume() {
        super.onResume();
        try {
            // Same reflective pattern as onPause, resuming the WebView's work.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
