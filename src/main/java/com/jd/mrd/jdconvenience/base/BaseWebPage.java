/*
 * Base for screens that show a web page. A subclass assigns webView in its onCreate and attaches
 * the two inner clients. PageWebViewClient keeps every link inside the view, reports each page
 * start through onUrlStarted and shows a toast on load errors. PageChromeClient stores the title
 * and shows or hides a loading dialog from progress. The lifecycle methods forward pause and
 * resume to the view, and detach and destroy it last.
 */
package com.jd.mrd.jdconvenience.base;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.LoadingDialog;
import com.jd.mrd.jdconvenience.b.ToastUtil;

public abstract class BaseWebPage extends BaseActivity {
    public WebView webView;
    public final String logTag = "BaseWebPage";

    /**
     * Title last reported by PageChromeClient.
     */
    private String pageTitle;

    /**
     * True from showing the loading dialog until progress reaches 100, so the dialog is shown once
     * per load.
     */
    private boolean loading;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first and unregisters the relogin receiver. A webView that was
        // never assigned, or has no parent, throws here, and the error is only printed.
        try {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The method is looked up by name at run time and called with no arguments. Any
            // failure is printed and the pause goes on.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void onUrlStarted(String url);


    public final class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onUrlStarted(url);
        }

        @Override
		public void onPageFinished(WebView view, String url) {
			JDLog.i(logTag, "onPageFinished--url-->" + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LoadingDialog.dismiss(BaseWebPage.this);
			ToastUtil.showToastText(BaseWebPage.this, "网络在开小差", Toast.LENGTH_SHORT);
		}

		/**
		 * Loads every link in this same view and returns true, so no other app handles it.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			JDLog.i(logTag, "shouldOverrideUrlLoading----------------->>" + url);
			view.loadUrl(url);
			return true;
		}

	}

	public final class PageChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			pageTitle = title;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// With reports of 10, 60 and 100, the dialog is shown at 10 and dismissed at 100. If
			// the first report is already above 20, say 30, no dialog is shown.
			if (newProgress <= 20 && loading == false) {
				LoadingDialog.show(BaseWebPage.this);
				loading = true;
			}
			if (newProgress == 100) {
				LoadingDialog.dismiss(BaseWebPage.this);
				loading=false;
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
		}

	}

}
