/*
 * Drives LoginActivity through its real views: each test types a username and password, clicks
 * submit, then checks either the started MainMenuFragActivity or a toast with no started activity.
 * open builds a fresh screen before every test, so toasts and intents from other tests do not
 * carry over. submit resets the toast shadow on every call, which lets one test check several
 * refusals in a row. Reply-code handling is exercised directly through the screen's loginCallback
 * with FailResult values. The network case stops the shared server before submitting.
 */
package com.jd.mrd.jdconvenience.function.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.ScreenTestSupport;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.function.homepage.activity.HomePageWebView;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import jd.wjlogin_sdk.model.FailResult;

/** The login screen against the seeded server: who enters the main menu and what the others are told. */
public class LoginActivityTest extends ScreenTestSupport {
    /**
     * Rebuilt by open before each test; submit and both assertToast overloads read the current
     * one.
     */
    private LoginActivity screen;

    @Before
    public void open() {
        // setup runs the activity through create, start and resume, so its views exist and any
        // remembered username is already in the field before a test types.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String username, String password) {
        // Clears the latest toast so that assertToast cannot match a toast left by an earlier
        // submit in the same test.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.login_username_et)).setText(username);
        ((EditText) screen.findViewById(R.id.login_password_et)).setText(password);
        screen.findViewById(R.id.login_submit_tv).performClick();
    }

    private void assertToast(int message) throws Exception {
        // Resolves the resource id through the screen's own resources, so the comparison is
        // against the text the user actually sees.
        assertToast(screen.getString(message));
    }

    private void assertToast(String message) throws Exception {
        // Waits for the latest toast to match, then requires that no activity was started: a
        // refused login keeps the user on this screen.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void managerEntersTheMainMenuAndIsRemembered() throws Exception {
        // The padded username shows that input is trimmed: the name remembered afterwards is
        // manager without spaces.
        submit(" manager ", "secret");
        assertEquals(MainMenuFragActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // After a success, the register record the app holds carries the type and station that the
        // seeded server returns for this account.
        assertEquals(4, (int) JDConvenienceApp.getOrInitRegisterDto().getType());
        assertEquals("幸福里便民店", JDConvenienceApp.getOrInitRegisterDto().getStationName());
        assertEquals("manager", PreferenceUtil.getLoginRememberPreferences().getString("username", ""));
        // A second login screen reads the remembered name back from preferences into its username
        // field.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("manager", ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
    }

    @Test
    public void authorisedOperatorEntersTheMainMenu() throws Exception {
        submit("operator", "secret");
        assertEquals(MainMenuFragActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newOperatorAsksForAuthorisationAndWaits() throws Exception {
        submit("newcomer", "secret");
        assertToast(R.string.account_is_not_authorized);
        // submit clears the toast first, so the second identical message has to be a new toast and
        // not the first one still being read.
        submit("disabled", "secret");
        assertToast(R.string.account_is_not_authorized);
    }

    @Test
    public void blacklistedAndForeignAccountsAreRefused() throws Exception {
        submit("blocked", "secret");
        assertToast(R.string.account_is_blacklisted);
        // The username is stored even though this login is refused.
        assertEquals("blocked", PreferenceUtil.getLoginRememberPreferences().getString("username", ""));
        submit("courier", "secret");
        assertToast(R.string.not_jd_convenience_account);
        submit("nobody", "secret");
        assertToast(R.string.not_jd_convenience_account);
    }

    @Test
    public void emptyFieldsAreAskedFor() throws Exception {
        // A single space counts as empty, so the screen trims before it checks.
        submit(" ", "secret");
        assertToast("请输入用户名");
        submit("manager", " ");
        assertToast("请输入密码");
    }

    @Test
    public void replyCode7TellsTwiceThenAsksToRegister() throws Exception {
        // Four failures with reply code 7 in a row: the first two toast account_not_exists, the
        // third need_register_new_account, and the fourth account_not_exists again.
        for (int message : new int[] {R.string.account_not_exists, R.string.account_not_exists,
                R.string.need_register_new_account, R.string.account_not_exists}) {
            screen.loginCallback.onFail(new FailResult(7, "账号不存在"), null);
            assertToast(message);
        }
        // Any other code shows the server's own message text unchanged.
        screen.loginCallback.onFail(new FailResult(6, "密码错误"), null);
        assertToast("密码错误");
    }

    @Test
    public void unreachableGatewayIsANetworkError() throws Exception {
        // With the shared server stopped, the login request fails, and the screen reports that as
        // a network error rather than as an account message.
        server.stop();
        submit("manager", "secret");
        assertToast(R.string.pub_network_error);
    }

    @Test
    public void findPasswordAndRegisterOpenTheirPages() throws Exception {
        screen.findViewById(R.id.find_password_tv).performClick();
        Intent findPassword = nextStarted();
        assertEquals(HomePageWebView.class.getName(), findPassword.getComponent().getClassName());
        assertEquals(screen.getString(R.string.find_password), findPassword.getStringExtra("title"));
        assertTrue(findPassword.getStringExtra("url").contains("mfindpwd"));
        screen.findViewById(R.id.login_register_tv).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
