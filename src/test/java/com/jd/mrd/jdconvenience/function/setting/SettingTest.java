/*
 * Tests the settings screen and the feedback and about screens it leads to, each with the manager
 * account signed in. The list rows are clicked in order, and each test checks what the click
 * causes: the activity that is started, the loading text, the dialog shown later, or the toast.
 * The update check answers later, so the test polls for its dialog and then checks that the
 * loading overlay and the row's red dot are hidden. Logout is checked by the login screen it
 * starts, the settings screen finishing and the A2 value being cleared.
 */
package com.jd.mrd.jdconvenience.function.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;
import com.jd.mrd.jdconvenience.function.my.MineTestBase;
import com.jd.mrd.jdconvenience.function.setting.activity.AboutActivity;
import com.jd.mrd.jdconvenience.function.setting.activity.FeedbackActivity;
import com.jd.mrd.jdconvenience.function.setting.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings (SettingActivity): feedback, about, the update check and logout. */
public class SettingTest extends MineTestBase {

    /**
     * Runs before each test, so every screen starts with the manager's session already in place.
     */
    @Before
    public void signInManager() {
        signInWithAccount("manager");
    }

    @Test
    public void rowsOpenFeedbackAboutAndTheUpdateCheckFindsNoNewerVersion() throws Exception {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // A ListView has child rows only after layout, and the getChildAt calls below need those
        // rows.
        ListView list = laidOut((ListView) settings.findViewById(R.id.setting_list));
        // Position and id both equal the row index, so row 0 must open the feedback screen, as the
        // next assertion checks.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The loading text is read right after the click, while the check is still running; its
        // result only appears later.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("正在检查更新…", text(settings, R.id.loading_txt));
        // Polls until the check has put up its dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog upToDate = ShadowDialog.getLatestDialog();
        assertEquals("当前已是最新版本", ((android.widget.TextView) upToDate.findViewById(R.id.txt_info)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.loading_rlayout).getVisibility());
        // Lays the list out again so the row is read as it stands after the check; an INVISIBLE
        // red dot means no newer version is flagged.
        laidOut(list);
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        EditText input = (EditText) feedback.findViewById(R.id.feedback_et);
        // Text made only of spaces counts as empty and is refused with the toast checked below.
        input.setText("   ");
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入反馈内容", toast());

        input.setText("希望能按日期查询历史订单");
        feedback.findViewById(R.id.submit_btn).performClick();
        // The submission answers later, so the test waits until the screen starts finishing before
        // it reads the toast.
        waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("反馈已提交，谢谢", toast());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals("当前版本：1.0.0", text(about, R.id.package_version_tv));
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheScreens() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The login screen is already recorded as started, but settings is checked for finishing
        // only after the main looper has run the work the click queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // A null trimmed A2 shows that the session's key was cleared.
        assertNull(JDConvenienceApp.getTrimmedA2());
    }
}
