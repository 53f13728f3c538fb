/*
 * Checks the commission screen, its help page, and the weekly income list and per-week order
 * detail against the seeded server from MineTestBase, comparing what the screens show with what
 * direct calls to the same server return. Wallet status decides the flow: an active wallet shows
 * revenue and tries to open the wallet app, statuses 3 and 4 raise a dialog with a dial button,
 * and an account without a wallet gets only toasts. Where a reply the seeded server never gives is
 * needed, answerEveryCallWith starts a local HTTP gateway and points the app at it through a
 * system property, and stopFixed shuts that gateway after each test. Failed replies, empty replies
 * and failed pulls are checked last.
 */
package com.jd.mrd.jdconvenience.function.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.commission.activity.CommissionActivity;
import com.jd.mrd.jdconvenience.function.commission.activity.DescriptionActivity;
import com.jd.mrd.jdconvenience.function.commission.activity.IncomeDetailActivity;
import com.jd.mrd.jdconvenience.function.commission.activity.IncomeListActivity;
import com.jd.mrd.jdconvenience.function.my.MineTestBase;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Commission (CommissionActivity), its help, and the income list and detail, against the seeded server. */
public class CommissionTest extends MineTestBase {

    /**
     * The request body for the station calls is a one-element JSON array carrying the manager's
     * pin.
     */
    private static final String STATION = "[{\"pin\":\"manager\"}]";
    /** A gateway answering code 0 with fixed data, for the replies the stand-in never gives. */
    private HttpServer fixed;

    /**
     * Reads a text view from the dialog's own layout, because a dialog's views are not in the
     * activity's view tree.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @After
    public void stopFixed() {
        // The field is null when the test never needed the fixed gateway.
        if (fixed != null) {
            fixed.stop(0);
        }
    }

    /** Points the app at a gateway that answers every call with code 0 and this data. */
    private void answerEveryCallWith(String data) throws IOException {
        // Stops any gateway left from an earlier call in the same test before binding a new one.
        stopFixed();
        // Port 0 lets the system pick a free port, which is read back below to build the gateway
        // address.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", ex -> {
            // The data argument goes in as a JSON string value, so the app receives the reply's
            // data as text; the handler never reads the request, so every call gets the same
            // answer.
            byte[] reply = new JSONObject().fluentPut("code", 0).fluentPut("msg", "").fluentPut("data", data)
                    .toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        fixed.start();
        System.setProperty("jdc.gateway.url", "http://127.0.0.1:" + fixed.getAddress().getPort() + "/mvc/jsfHttpGWP");
    }

    private CommissionActivity open(String pin) throws Exception {
        signInWithAccount(pin);
        // setup runs create, start and resume, so the screen's first request is already sent when
        // the activity is returned.
        return Robolectric.buildActivity(CommissionActivity.class, new Intent()).setup().get();
    }

    @Test
    public void activeWalletShowsTheRevenueAndCashOpensTheWalletApp() throws Exception {
        CommissionActivity commission = open("manager");
        // The total stays empty until the screen's revenue request is answered.
        waitFor(() -> text(commission, R.id.commission_total).length() > 0);
        // read once the screen's own request is answered: the app drops a second one alike in flight
        JSONObject revenue = call("revenueInfo", STATION);
        assertEquals(revenue.getString("yearRevenue"), text(commission, R.id.commission_year));
        assertEquals(revenue.getString("monthRevenue"), text(commission, R.id.commission_month));
        assertEquals(revenue.getString("allRevenue"), text(commission, R.id.commission_total));
        assertEquals(revenue.getString("yesterdayRevenue"), text(commission, R.id.commission_yesterday));

        // With activity checking on, starting an intent that nothing resolves fails as it would on
        // a device, and the screen answers that with the install-wallet dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        commission.findViewById(R.id.commission_cash).performClick();
        assertEquals("请先安装钱包客户端", dialogText(ShadowDialog.getLatestDialog(), R.id.dialog_id_title));

        // Registering the wallet's main activity with a VIEW filter makes the second tap resolve,
        // so the started intent targets that component.
        ComponentName wallet = new ComponentName("com.wangyin.payment", "com.wangyin.payment.home.ui.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wallet,
                new android.content.IntentFilter(Intent.ACTION_VIEW));
        commission.findViewById(R.id.commission_cash).performClick();
        assertEquals(wallet, shadowOf(commission).getNextStartedActivity().getComponent());
    }

    @Test
    public void frozenOrClosedWalletOffersTheCustomerServicePhone() throws Exception {
        // Status 3 is the frozen case and status 4 the closed one, and each has its own dialog
        // title.
        for (int status = 3; status <= 4; status++) {
            final int walletStatus = status;
            // Each pass restarts the server with the first station's walletStatus changed.
            startServer(seed -> seed.getJSONArray("stations").getJSONObject(0).put("walletStatus", walletStatus));
            // getLatestDialog still returns the last dialog shown before, including one from the
            // previous pass, so waiting for a different one detects the new tips dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            CommissionActivity commission = open("manager");
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog tips = ShadowDialog.getLatestDialog();
            assertEquals(status == 3 ? "钱包账户已冻结" : "钱包账户已注销", dialogText(tips, R.id.dialog_id_title));
            assertEquals("请拨打客服电话", dialogText(tips, R.id.dialog_id_txt_locked));
            tips.findViewById(R.id.dialog_id_btn_dial).performClick();
            // The dial button starts an intent that carries the service number as a tel URI.
            assertEquals("tel:4000000000", shadowOf(commission).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void withoutAWalletAccountNothingIsAskedAndCashSaysSo() throws Exception {
        // The pointmgr account has no valid wallet, so the screen only toasts and leaves the total
        // at 0.
        CommissionActivity commission = open("pointmgr");
        assertEquals("没有有效的钱包账户", toast());
        assertEquals("0", text(commission, R.id.commission_total));
        commission.findViewById(R.id.commission_cash).performClick();
        assertEquals("没有有效的钱包账户", toast());
        // With no wallet, the cash button starts no screen at all.
        assertEquals(null, shadowOf(commission).getNextStartedActivity());
    }

    @Test
    public void helpShowsTheCommissionDescription() throws Exception {
        CommissionActivity commission = open("manager");
        commission.findViewById(R.id.lv_bar_title_help).performClick();
        Intent help = shadowOf(commission).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), help.getComponent().getClassName());
        // The help intent is started by hand so that its content text can be checked.
        assertTrue(text(start(DescriptionActivity.class, help), R.id.help_content).contains("每单计一笔佣金"));
    }

    @Test
    public void weeksListTheirSettlementsAndOpenTheirOrders() throws Exception {
        CommissionActivity commission = open("manager");
        commission.findViewById(R.id.commission_check).performClick();
        IncomeListActivity weeks = start(IncomeListActivity.class, shadowOf(commission).getNextStartedActivity());
        ListView list = (ListView) weeks.findViewById(R.id.commission_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The expected weeks come from calling the server directly with the same station body.
        JSONArray expected = call("revenueInfoForWeek", STATION).getJSONArray("list");
        assertEquals(expected.size(), list.getAdapter().getCount());
        // laidOut gives the list child views, so rows can be read with getChildAt.
        laidOut(list);
        JSONObject week = expected.getJSONObject(0);
        // A week's revenue is shown with a leading plus sign; a revenue of 1.5 reads "+1.5".
        assertEquals("+" + week.getBigDecimal("revenue"),
                ((TextView) list.getChildAt(0).findViewById(R.id.income_money)).getText().toString());

        list.getChildAt(0).performClick();
        Intent open = shadowOf(weeks).getNextStartedActivity();
        assertEquals(week.getString("settlementId"), open.getStringExtra("settlementId"));
        IncomeDetailActivity detail = start(IncomeDetailActivity.class, open);
        ListView orders = (ListView) detail.findViewById(R.id.commission_detail_list);
        waitFor(() -> orders.getAdapter().getCount() > 0);
        // The header count comes from the week's orderCount, while the rows come from a separate
        // detail call that is checked below.
        assertEquals("共" + week.getIntValue("orderCount") + "单", text(detail, R.id.income_order_count));
        JSONArray rows = call("revenueDetailInfo", "[{\"pin\":\"manager\",\"settlementId\":\"" + week.get("settlementId") + "\"}]")
                .getJSONArray("detailList");
        assertEquals(rows.size(), orders.getAdapter().getCount());
        laidOut(orders);
        assertEquals("订单号：" + rows.getJSONObject(0).getString("orderNum"),
                ((TextView) orders.getChildAt(0).findViewById(R.id.commission_detail_order_num)).getText().toString());
    }

    @Test
    public void aWeekWithoutASettlementIdStillOpensItsDetail() throws Exception {
        signInWithAccount("manager");
        // The only week in this reply has revenue and orderCount but no settlementId.
        answerEveryCallWith("{\"errorCode\":0,\"list\":[{\"revenue\":1.5,\"orderCount\":2}]}");
        IncomeListActivity weeks = start(IncomeListActivity.class, new Intent());
        ListView list = (ListView) weeks.findViewById(R.id.commission_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        laidOut(list).getChildAt(0).performClick();
        Intent open = shadowOf(weeks).getNextStartedActivity();
        assertEquals(IncomeDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen still starts, only without the settlementId extra.
        assertNull(open.getStringExtra("settlementId"));
    }

    @Test
    public void anEmptyReplyOrOneWithoutItsCodeIsAFailedCall() throws Exception {
        signInWithAccount("manager");
        // An empty data string must be treated as a failed call by the screen.
        answerEveryCallWith("");
        Robolectric.buildActivity(CommissionActivity.class, new Intent()).setup();
        assertEquals(text(R.string.pub_method_call_failed), nextToast());
        // Data without an errorCode also counts as a failed call for the detail screen.
        answerEveryCallWith("{\"detailList\":[]}");
        Robolectric.buildActivity(IncomeDetailActivity.class, new Intent()).setup();
        assertEquals(text(R.string.pub_method_call_failed), nextToast());
        answerEveryCallWith("");
        Robolectric.buildActivity(IncomeListActivity.class, new Intent()).setup();
        assertEquals(text(R.string.pub_method_call_failed), nextToast());
    }

    @Test
    public void aPullThatFailsStopsRefreshingSoItCanBePulledAgain() throws Exception {
        signInWithAccount("manager");
        // A real settlementId is taken from the server so the detail screen has orders to load.
        String week = call("revenueInfoForWeek", STATION).getJSONArray("list").getJSONObject(0).getString("settlementId");
        IncomeListActivity weeks = start(IncomeListActivity.class, new Intent());
        IncomeDetailActivity detail = start(IncomeDetailActivity.class, new Intent().putExtra("settlementId", week));
        // Both screens must finish loading before the server stops; otherwise their first load
        // would fail instead of the pull.
        waitFor(() -> ((ListView) weeks.findViewById(R.id.commission_list)).getAdapter().getCount() > 0
                && ((ListView) detail.findViewById(R.id.commission_detail_list)).getAdapter().getCount() > 0);
        server.stop();
        for (Activity screen : new Activity[] {weeks, detail}) {
            PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.refresh_layout);
            pullDown(pull);
            // isHead is true while the header refresh runs and false once the failure toast has
            // ended it, so a pull left spinning would fail the last assertion.
            assertTrue(pull.isHead());
            assertEquals(text(R.string.pub_network_error), nextToast());
            assertFalse(pull.isHead());
        }
    }
}
