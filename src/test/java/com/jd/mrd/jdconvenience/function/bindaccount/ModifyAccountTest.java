/*
 * Drives the wallet-account change screen through its verification-code flow against the test
 * server from RegisterTestSupport, and checks the request it hands to the wallet page. The first
 * test takes a signed-in manager from requesting a code, through a malformed code and a wrong
 * code, to the started wallet page and the end of the countdown. The second shows that an unknown
 * account gets no signed request. The last test swaps in a WebView shadow that captures the form
 * the wallet page posts.
 */
package com.jd.mrd.jdconvenience.function.bindaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.register.RegisterTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Changing the bound wallet account: ModifyAccountActivity with its code and submit listeners. */
public class ModifyAccountTest extends RegisterTestSupport {

    @Test
    public void walletPageOpensAfterTheCodeIsSentAndTyped() {
        signIn("manager");
        ModifyAccountActivity activity = start(ModifyAccountActivity.class, new Intent());
        View root = activity.getWindow().getDecorView();
        TextView getCode = (TextView) root.findViewById(R.id.get_verify_code);
        click(root, R.id.get_verify_code);
        // After the tap, the button shows a countdown text and stops taking clicks until the
        // countdown runs out.
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        assertFalse(getCode.isClickable());

        // A code containing a letter is refused on the screen itself, with a different toast from
        // the server's wrong-code answer below, and nothing is started.
        type(root, R.id.verify_code_edittext, "12a4");
        click(root, R.id.submit_verify_code);
        assertEquals("验证码有误，请重新输入", nextToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(root, R.id.verify_code_edittext, "1234");
        click(root, R.id.submit_verify_code);
        assertEquals("验证码错误！", nextToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the code the server issued for this pin opens the wallet page.
        type(root, R.id.verify_code_edittext, server.verifyCode("manager"));
        click(root, R.id.submit_verify_code);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyAccountWebView.class.getName(), wallet.getComponent().getClassName());
        assertEquals("https://pay.example/wallet/flow/request.htm", wallet.getStringExtra("url"));
        assertEquals("MD5", wallet.getStringExtra("signType"));
        // 32 characters is the length of an MD5 digest written in hex, which matches the MD5 sign
        // type.
        assertEquals(32, wallet.getStringExtra("signData").length());

        // Sixty seconds on the main looper lets the countdown run out, so the button returns to
        // its idle text and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertEquals(true, getCode.isClickable());
    }

    @Test
    public void unknownAccountIsRefusedTheSignedRequest() {
        signIn("nobody");
        ModifyAccountActivity activity = start(ModifyAccountActivity.class, new Intent());
        View root = activity.getWindow().getDecorView();
        type(root, R.id.verify_code_edittext, "1234");
        click(root, R.id.submit_verify_code);
        assertEquals(activity.getString(R.string.pub_method_call_failed), nextToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The form body the wallet page hands to its WebView. */
    @Implements(WebView.class)
    public static class PostedForm extends ShadowWebView {
        /**
         * The field is static so the test can read what the activity posted during setup; it is
         * never reset between tests.
         */
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            body = new String(postData);
        }
    }

    @Test
    @Config(shadows = PostedForm.class)
    public void walletPagePostsTheBase64ValuesWithTheirPlusSignsEscaped() {
        Intent intent = new Intent().putExtra("url", "https://pay.example/wallet/flow/request.htm").putExtra("signType", "RSA")
                .putExtra("signData", "q+Zx/w==").putExtra("encryptData", "a+b=");
        Robolectric.buildActivity(ModifyAccountWebView.class, intent).setup();
        // Each plus sign becomes %2B while slash and equals stay as they are, so "q+Zx/w==" is
        // sent as "q%2BZx/w==" and "a+b=" as "a%2Bb=".
        assertEquals("sign_type=RSA&sign_data=q%2BZx/w==&encrypt_data=a%2Bb=", PostedForm.body);
    }
}
