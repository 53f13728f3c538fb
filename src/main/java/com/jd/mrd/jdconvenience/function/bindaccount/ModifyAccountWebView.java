/*
 * Wallet page opened by ModifyAccountActivity. It reads a url and three signed values from the
 * intent and posts them to that url as a form body in its WebView. The loading dialog is shown
 * before the extras are checked. If any extra is missing, the dialog is dismissed and nothing is
 * loaded; otherwise PageChromeClient dismisses it when progress reaches 100.
 */
package com.jd.mrd.jdconvenience.function.bindaccount;

import android.os.Bundle;
import android.webkit.WebView;

import com.jd.mrd.common.view.LoadingDialog;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseWebPage;

public class ModifyAccountWebView extends BaseWebPage  {
  private WebView modifyWebView;
  private final String simpleClassName = getClass().getSimpleName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_modify_account_webview);

    modifyWebView = (WebView) findViewById(R.id.webview_modify_account);
    // Set on the base class field so that its pause, resume and destroy handling act on this view.
    webView = modifyWebView;

    String url = getIntent().getStringExtra("url");
    String signType = getIntent().getStringExtra("signType");
    String signData = getIntent().getStringExtra("signData");
    String encryptData = getIntent().getStringExtra("encryptData");

    LoadingDialog.show(this);

    if (url == null || signType == null || signData == null || encryptData == null) {
      ToastUtil.showToast(this, R.string.pub_request_failed);

      LoadingDialog.dismiss(this);
      return;
    }

    modifyWebView.getSettings().setJavaScriptEnabled(true);
    modifyWebView.setWebViewClient(new PageWebViewClient());
    modifyWebView.setWebChromeClient(new PageChromeClient());

    StringBuffer postData = new StringBuffer();
    // Only '+' is escaped in the two base64 values; a raw '+' in a form body decodes as a space.
    // Other reserved characters are sent as they are.
    signData = signData.replace("+","%2B");
    encryptData = encryptData.replace("+","%2B");
    
    postData.append("sign_type=").append(signType).append("&sign_data=").append(signData)
        .append("&encrypt_data=").append(encryptData);
    // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
    modifyWebView.postUrl(url, postData.toString().getBytes());

  }

  @Override
  public void onUrlStarted(String s) {

  }
}
