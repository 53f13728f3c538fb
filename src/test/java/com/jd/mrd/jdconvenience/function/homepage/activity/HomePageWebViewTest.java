/*
 * Opens the web page screen with a notice address and checks the title it sets, the URL loaded
 * into its WebView, and the loading overlay that hides once progress reaches 100. It then passes
 * the WebView client a page start on a login address, on which the screen shows the password-reset
 * toast and finishes.
 */
package com.jd.mrd.jdconvenience.function.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The web page: its title and address, the loading overlay while it loads, the end of a password reset. */
@RunWith(RobolectricTestRunner.class)
public class HomePageWebViewTest {

    @Test
    public void loadsItsAddressUnderTheLoadingOverlayAndClosesOnTheLoginPage() {
        Intent intent = new Intent().putExtra("url", "http://notice.example/bm/notice/noticelist.do?source=x");
        HomePageWebView page = Robolectric.buildActivity(HomePageWebView.class, intent).setup().get();
        assertEquals("公告", ((TextView) page.findViewById(R.id.tv_bar_title_txt)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview_content);
        assertEquals("http://notice.example/bm/notice/noticelist.do?source=x", shadowOf(web).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.loading_rlayout).isShown());
        // Robolectric loads no page, so progress is reported to the chrome client directly, and at
        // 100 the overlay hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(!page.findViewById(R.id.loading_rlayout).isShown());

        // A page start on the login address is what ends the password reset flow and closes the
        // screen.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://plogin.m.store.example/user/login.action?x=1", null);
        assertEquals(page.getString(R.string.reset_password_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
