/*
 * Checks the static accessors of JDConvenienceApp for the sign-in pin and A2 token, the station
 * registration and the user name. setUp clears the registration and the user name so each test
 * starts empty. Pin and A2 are read after signing in and out through the app's own loginHelper.
 * The user name falls back to the value stored in the remembered-login preferences.
 */
package com.jd.mrd.jdconvenience.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

@RunWith(RobolectricTestRunner.class)
public class JDConvenienceAppTest {

    private JDConvenienceApp app;

    @Before
    public void setUp() {
        app = JDConvenienceApp.getInstance();
        JDConvenienceApp.setRegisterDto(null);
        JDConvenienceApp.setUsername(null);
    }

    @Test
    public void pinAndA2AreTrimmedAndThePinIsUrlEncoded() {
        // Before any sign-in, all three accessors give null.
        assertNull(JDConvenienceApp.getTrimmedPin());
        assertNull(JDConvenienceApp.getEncodedPin());
        assertNull(JDConvenienceApp.getTrimmedA2());

        // The pin has spaces at both ends and one inside; trimming must remove only the outer
        // ones.
        app.loginHelper.JDLoginWithPassword(" 店长 a ", "e14fcd72fc01736928c70c08a0328de5", null, true, new OnLoginCallback() {
            public void onSuccess() {
            }

            public void onError(String error) {
                throw new AssertionError(error);
            }

            public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
                throw new AssertionError(failResult.getMessage());
            }

            public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
                throw new AssertionError(failResult.getMessage());
            }
        });

        assertEquals("店长 a", JDConvenienceApp.getTrimmedPin());
        // URL-encoded as UTF-8: each of the two Chinese characters becomes three %XX bytes, and
        // the inner space becomes "+".
        assertEquals("%E5%BA%97%E9%95%BF+a", JDConvenienceApp.getEncodedPin());
        // The accessor's value must equal the helper's own A2, trimmed.
        assertEquals(app.loginHelper.getA2().trim(), JDConvenienceApp.getTrimmedA2());

        app.loginHelper.exitLogin(new OnCommonCallback() {
            public void onSuccess() {
            }

            public void onError(String error) {
            }

            public void onFail(FailResult failResult) {
            }
        });
        // After signing out, no A2 remains.
        assertNull(JDConvenienceApp.getTrimmedA2());
    }

    @Test
    public void theStationIsNeverNullAndKeptUntilReplaced() {
        // With nothing set, a new empty registration is created and kept, so the change below
        // survives a second call.
        BmRegisterDto empty = JDConvenienceApp.getOrInitRegisterDto();
        assertNotNull(empty);
        empty.setStoreStatus(3);
        assertSame(empty, JDConvenienceApp.getOrInitRegisterDto());

        BmRegisterDto fetched = new BmRegisterDto();
        // setRegisterDto replaces the kept object, and later calls return the new one.
        JDConvenienceApp.setRegisterDto(fetched);
        assertSame(fetched, JDConvenienceApp.getOrInitRegisterDto());
    }

    @Test
    public void theUserNameFallsBackToTheRememberedOne() {
        // With no name set and none remembered, the result is "" rather than null.
        assertEquals("", JDConvenienceApp.getUsername());
        // commit writes synchronously, so the read on the next line sees the value.
        PreferenceUtil.getLoginRememberPreferences().edit().putString("username", "remembered").commit();
        assertEquals("remembered", JDConvenienceApp.getUsername());
        // A name that has been set takes precedence over the remembered one.
        JDConvenienceApp.setUsername("typed");
        assertEquals("typed", JDConvenienceApp.getUsername());
    }
}
