/*
 * Drives UpdateManager.checkUpdate against the local server. offer rewrites the seed's "update"
 * entry to set the offered version and whether the update is forced. The lambda passed to
 * UpdateManager counts completion callbacks in completed, which is how the tests tell "went on"
 * from "stopped". A newer version brings up an alert titled with that version. Its positive button
 * leads to an install intent. Its negative button lets the app go on, unless the update is forced,
 * in which case the host activity finishes. A check that cannot connect still completes and shows
 * a toast when it is not silent.
 */
package com.jd.mrd.jdconvenience.function.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jd.mrd.jdconvenience.function.my.MineTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check (UpdateManager) against the server stand-in, whose seed holds the offered version. */
public class UpdateManagerTest extends MineTestBase {

    /**
     * Plain host activity: it owns the dialogs, and its shadow records the install intent and
     * whether it is finishing.
     */
    private Activity activity;
    /**
     * Counts completion callbacks; each test expects it to stay at 0 or reach exactly 1.
     */
    private int completed;

    @Before
    public void setUp() {
        // Storage is reported mounted before each test, so code reading Environment's state sees
        // it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void check(boolean silent) {
        // The handler is bound to the main looper, so work posted through it runs only when that
        // looper is idled or polled.
        new UpdateManager(() -> completed++, activity, new Handler(Looper.getMainLooper()), silent).checkUpdate();
    }

    /**
     * Remembers the latest alert before the check, so the wait ends on a new dialog; in the skip
     * test the second offer would otherwise match the 1.1.0 alert at once.
     */
    private AlertDialog offer(String version, boolean forced) throws Exception {
        startServer(seed -> seed.getJSONObject("update").fluentPut("versionName", version).fluentPut("forbidden", forced));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        check(true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title ends in "V" plus the version, so offering 1.1.0 gives a title ending in
        // "V1.1.0".
        assertEquals("更新提示 - V" + version, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the button click queued on the main looper before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSameVersionAsTheServersIsNotOffered() throws Exception {
        check(true);
        waitFor(() -> completed > 0);
        assertEquals(1, completed);
        // downloadInfo is static, so it still holds this check's answer after the callback.
        assertFalse(UpdateManager.downloadInfo.isUpdatable());
        // A silent check that finds nothing newer shows no dialog of any kind.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        press(offer("1.1.0", false), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        // Accepting the download does not call the completion callback.
        assertEquals(0, completed);
    }

    @Test
    public void aSkippedUpdateGoesOnButAForcedOneClosesTheApp() throws Exception {
        press(offer("1.1.0", false), DialogInterface.BUTTON_NEGATIVE);
        // Declining an update that is not forced calls the completion callback once and leaves the
        // activity open.
        assertEquals(1, completed);
        assertFalse(activity.isFinishing());

        press(offer("2.0.0", true), DialogInterface.BUTTON_NEGATIVE);
        // Still 1 from the first offer: declining a forced update finishes the activity instead of
        // calling the callback.
        assertEquals(1, completed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedCheckGoesOnAndSaysSoWhenAsked() throws Exception {
        // Port 1 on the loopback address takes no connections, so the check fails to connect.
        System.setProperty("jdc.update.url", "http://127.0.0.1:1/download/updateClient");
        // silent is false, so the failure is reported with the toast checked below.
        check(false);
        waitFor(() -> completed > 0);
        assertEquals("网络异常，请检查网络后重试", toast());
    }
}
