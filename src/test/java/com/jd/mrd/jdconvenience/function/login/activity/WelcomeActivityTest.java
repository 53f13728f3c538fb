/*
 * Checks where WelcomeActivity sends the user by reading the next started activity after setup.
 * startFrom marks the app as already started, so the guide is skipped. It then optionally signs a
 * pin in before the welcome screen runs, and returns the class that was started. The first-start
 * test bypasses that helper so that the firstStart flag keeps its default.
 */
package com.jd.mrd.jdconvenience.function.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.ScreenTestSupport;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the guide on the first run, then the stored session signs in again or login shows. */
public class WelcomeActivityTest extends ScreenTestSupport {

    private static String startFrom(String signedIn) throws Exception {
        // Storing firstStart as false skips the guide branch, which only
        // firstStartShowsTheGuideWhichLeadsToLogin covers.
        PreferenceUtil.getAppPreferences().edit().putBoolean("firstStart", false).apply();
        if (signedIn != null) {
            signIn(signedIn);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideWhichLeadsToLogin() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After sending the user to the guide, the welcome screen stores firstStart as false.
        assertFalse(PreferenceUtil.getAppPreferences().getBoolean("firstStart", true));
        Robolectric.buildActivity(GuideActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutASessionLoginShows() throws Exception {
        assertEquals(LoginActivity.class.getName(), startFrom(null));
    }

    @Test
    public void aStoredSessionEntersTheMainMenuAfterTheAccountCheck() throws Exception {
        assertEquals(MainMenuFragActivity.class.getName(), startFrom("operator"));
        // The account check loads this operator's register record, whose type is 5, where the
        // manager's is 4 in the login test.
        assertEquals(5, (int) JDConvenienceApp.getOrInitRegisterDto().getType());
    }

    @Test
    public void anExpiredSessionWithItsPasswordSignsInQuickly() throws Exception {
        // Only the wjlogin_session preferences hold a pin and a password here, and no signIn is
        // made, so the main menu is reached by signing in again with them.
        JDConvenienceApp.getInstance().getSharedPreferences("wjlogin_session", Context.MODE_PRIVATE)
                .edit().putString("pin", "manager").putString("password", "x").apply();
        assertEquals(MainMenuFragActivity.class.getName(), startFrom(null));
    }

    @Test
    public void aBlacklistedSessionGoesToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), startFrom("blocked"));
    }
}
