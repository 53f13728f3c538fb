/*
 * Opens the Mine tab for a given pin without going through the login screen. signInWithAccount
 * installs the session and the server's register record; then MainMenuFragActivity is started and
 * the tab's radio button checked. The tab's ListView is laid out by hand so that its rows exist.
 * rows, open and classOf read each row's title and the activity that row starts. The indexes
 * passed to open follow the order that the preceding rows() assertion has just checked.
 */
package com.jd.mrd.jdconvenience.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.commission.activity.CommissionActivity;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;
import com.jd.mrd.jdconvenience.function.my.activity.ContactJDActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAssistantActivity;
import com.jd.mrd.jdconvenience.function.my.activity.DelivererEvaluationListActivity;
import com.jd.mrd.jdconvenience.function.my.activity.ShopActivity;
import com.jd.mrd.jdconvenience.function.setting.activity.SettingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab (MineFragment in the main menu): its menu by station and account type, the unread dot, settings and logout. */
public class MineFragmentTest extends MineTestBase {

    private MainMenuFragActivity menu;
    private ListView list;

    /**
     * Each call replaces menu and list, so a test can open the tab again for another pin after
     * restarting the server.
     */
    private void openMineTab(String pin) throws Exception {
        signInWithAccount(pin);
        menu = start(MainMenuFragActivity.class, new Intent());
        ((RadioGroup) menu.findViewById(R.id.main_menu_tabs)).check(R.id.main_menu_tab_mine);
        // Flushes the tab switch so that my_category_list is in the hierarchy before it is looked
        // up.
        menu.getSupportFragmentManager().executePendingTransactions();
        list = laidOut((ListView) menu.findViewById(R.id.my_category_list));
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.category_text)).getText().toString());
        }
        return titles;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A null intent, from a row that starts nothing, gives null, so the assertion reports
            // a mismatch instead of throwing.
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    private Class<?> open(int row) {
        // The row's position is passed as its id as well.
        list.performItemClick(list.getChildAt(row), row, row);
        return classOf(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void storeManagerSeesCommissionAndShopAndTheUnreadDot() throws Exception {
        openMineTab("manager");
        assertEquals(List.of("我的账户", "我的消息", "我的佣金", "配送员评价", "店铺状态", "联系我们"), rows());
        assertEquals(CommissionActivity.class, open(2));
        assertEquals(ShopActivity.class, open(4));
        assertEquals(ContactJDActivity.class, open(5));

        // the store has unread shelving and recovery messages: the counts light the messages row
        waitFor(() -> menu.hasUnreadMessages);
        // Row 1 is the messages row and shows the dot; the account row at 0 stays without it.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.red_dot).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void pickUpPointManagerSeesTheTeamAndOperatorTheReducedMenu() throws Exception {
        openMineTab("pointmgr");
        assertEquals(List.of("我的账户", "我的消息", "我的邀请", "我的授权", "我的店员", "配送员评价", "联系我们"), rows());
        assertEquals(MyAssistantActivity.class, open(4));
        assertEquals(ContactJDActivity.class, open(6));
        // A fresh server for the second account, with no seed changes.
        startServer(null);

        openMineTab("pointop");
        assertEquals(List.of("我的账户", "我的消息", "配送员评价", "联系我们"), rows());
        // Without the team rows, the evaluation row moves up to index 2.
        assertEquals(DelivererEvaluationListActivity.class, open(2));
    }

    @Test
    public void settingsOpenAndLogoutSignsOut() throws Exception {
        openMineTab("operator");
        menu.findViewById(R.id.setting_iv).performClick();
        assertEquals(SettingActivity.class, classOf(shadowOf(menu).getNextStartedActivity()));

        menu.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginActivity.class, classOf(shadowOf(menu).getNextStartedActivity()));
        assertTrue(menu.isFinishing());
        // Logging out from the Mine tab also clears the stored A2.
        assertNull(JDConvenienceApp.getTrimmedA2());
    }
}
