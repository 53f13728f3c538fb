/*
 * Reaches the main menu the way a user does: enterAs logs in on LoginActivity and builds
 * MainMenuFragActivity from the intent that login started. The menu therefore gets that pin's
 * session and register record from the seeded server. Tabs are switched by clicking their buttons
 * and flushing the fragment manager, and clicks that open screens are checked through the next
 * started intent. Time is moved by idling the main looper, so the banner pager and the bulletin
 * rotation advance. Some tests call the menu's server callbacks directly with built JSON to replay
 * later answers. The last test drives DialogIdentification on its own with a recording Handler.
 */
package com.jd.mrd.jdconvenience.function.mainmenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.view.AutoScrollViewPager;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.ScreenTestSupport;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.commission.activity.CommissionActivity;
import com.jd.mrd.jdconvenience.function.homepage.activity.HomePageWebView;
import com.jd.mrd.jdconvenience.function.inquiryhistory.activity.HistoryCalendarActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InquiryInStoreActivity;
import com.jd.mrd.jdconvenience.function.login.activity.LoginActivity;
import com.jd.mrd.jdconvenience.function.mainmenu.dialog.DialogIdentification;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsActivity;
import com.jd.mrd.jdconvenience.function.receiveshelve.activity.ReceiveShelveActivity;
import com.jd.mrd.jdconvenience.function.register.activity.ModifyProfileActivity;
import com.jd.selfD.domain.bm.dto.BmGetVerifyResDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main menu reached by login on the seeded server: its tabs, notices, unread flag and logouts. */
public class MainMenuFragActivityTest extends ScreenTestSupport {
    /**
     * Set by enterAs, which every test calls before it touches the menu.
     */
    private MainMenuFragActivity menu;

    /** Signs pin in on the login screen and opens the main menu it starts. */
    private void enterAs(String pin) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(pin);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
        // performClick answers true only when a click listener ran, so the test fails here if the
        // submit button has no listener.
        assertTrue(login.findViewById(R.id.login_submit_tv).performClick());
        // The menu is built from the very intent the login started, not from a blank one.
        menu = Robolectric.buildActivity(MainMenuFragActivity.class, nextStarted()).setup().get();
    }

    private void showTab(int tab) {
        menu.findViewById(tab).performClick();
        // Fragment transactions commit later; executing them now puts the tab's views into the
        // hierarchy before the next findViewById.
        menu.getSupportFragmentManager().executePendingTransactions();
    }

    private String startedBy(int view) throws Exception {
        // Asserting performClick's result catches a view with no click listener before nextStarted
        // is read.
        assertTrue(menu.findViewById(view).performClick());
        return nextStarted().getComponent().getClassName();
    }

    private static void tap(View view) {
        // A down and an up 50 ms apart at one point form a tap that goes through the view's own
        // touch handling, unlike performClick, which calls the listener directly.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The view posts the click that ACTION_UP triggers to the main looper, so idling runs it
        // before the caller checks what was sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String bulletin() {
        // The switcher shows one bulletin at a time, and only its current view's text is read.
        return ((TextView) ((TextSwitcher) menu.findViewById(R.id.text_switcher_bulletin)).getCurrentView()).getText().toString();
    }

    @Test
    public void homeShowsTheNoticesAndItsTilesOpenTheirScreens() throws Exception {
        enterAs("manager");
        // The top frame shows only once the notices have arrived, so the later checks wait for it.
        waitFor(() -> menu.findViewById(R.id.frame_layout_top).isShown());
        // With banner pictures present, the plain top layout is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.linear_layout_top).getVisibility());
        // There is one dot per banner picture, two in the seed.
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.dot_group)).getChildCount());
        assertEquals("春节期间便民站营业安排", bulletin());
        AutoScrollViewPager banners = (AutoScrollViewPager) menu.findViewById(R.id.auto_viewpager);
        int banner = banners.getCurrentItem();
        // Five seconds of looper time turn the auto-scroll pager by exactly one page, as the next
        // line asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(banner + 1, banners.getCurrentItem());
        banners.getChildAt(0).performClick();
        // A banner's page URL ends in its notice id, 1 or 2, followed by the app's source
        // parameter.
        assertTrue(nextStarted().getStringExtra("url").matches(".*/notice/[12]\\?source=app.android.JDConvenience"));
        menu.findViewById(R.id.text_switcher_bulletin).performClick();
        Intent notice = nextStarted();
        assertEquals(HomePageWebView.class.getName(), notice.getComponent().getClassName());
        // The bulletin opens notice 2 on the local server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/notice/2?source=app.android.JDConvenience",
                notice.getStringExtra("url"));
        // Only the simple class name is compared, since the title row opens the same web view.
        assertTrue(startedBy(R.id.linear_bulletin_title).endsWith("HomePageWebView"));

        // The manager's account shows the third tile row, which makes rela_icon_5 reachable; a
        // pick-up point's row is INVISIBLE, as the next test shows.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.linear_row_3).getVisibility());
        assertEquals(ReceiveShelveActivity.class.getName(), startedBy(R.id.rela_icon_1));
        assertEquals(CustomerPickUpGoodsActivity.class.getName(), startedBy(R.id.rela_icon_2));
        assertEquals(InquiryInStoreActivity.class.getName(), startedBy(R.id.rela_icon_3));
        assertEquals(HistoryCalendarActivity.class.getName(), startedBy(R.id.rela_icon_4));
        menu.findViewById(R.id.rela_icon_5).performClick();
        Intent commission = nextStarted();
        assertEquals(CommissionActivity.class.getName(), commission.getComponent().getClassName());
        // The commission screen receives the menu's name as its source extra.
        assertEquals("MainMenuFragActivity", commission.getStringExtra("source"));
    }

    @Test
    public void aPickUpPointHasNoThirdRowAndSeesItsUnreadMessages() throws Exception {
        enterAs("pointmgr");
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.linear_row_3).getVisibility());
        // The unread flag is set from a reply, so the test waits for it before it opens the Mine
        // tab.
        waitFor(() -> menu.hasUnreadMessages);
        showTab(R.id.main_menu_tab_mine);
        ListView categories = (ListView) menu.findViewById(R.id.my_category_list);
        // populateItems makes the shadow list build its child rows so that getChildAt can reach
        // them; row 1 carries the dot.
        shadowOf(categories).populateItems();
        assertEquals(View.VISIBLE, categories.getChildAt(1).findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void shoppingLoadsThePlainPageWithoutAJumpToken() throws Exception {
        enterAs("manager");
        showTab(R.id.main_menu_tab_shopping);
        WebView page = (WebView) menu.findViewById(R.id.refresh_shopping_layout).findViewById(R.id.webview_content);
        // No token is appended: the loaded URL is exactly the configured page.
        assertEquals("https://coupon.shop.example/seckill/seckillList", shadowOf(page).getLastLoadedUrl());
        // a link of the page: followed in the view over https only
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://coupon.shop.example/seckill/item");
        // The plain http link leaves the last loaded URL where it was.
        assertEquals("https://coupon.shop.example/seckill/seckillList", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://coupon.shop.example/seckill/item");
        assertEquals("https://coupon.shop.example/seckill/item", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLaterNoticeAnswerReplacesTheBannersAndBulletins() throws Exception {
        enterAs("manager");
        waitFor(() -> menu.findViewById(R.id.frame_layout_top).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // a second answer, with fewer bulletins than the rotation has passed
        JSONObject notices = call("getNoticeList", "{\"pin\":\"manager\"}");
        // Removing index 2 leaves two bulletins, fewer than the rotation has already passed.
        notices.getJSONArray("noticeTextList").remove(2);
        // onSuccessCallBack takes the whole reply text plus the method name, so the data is
        // wrapped with code 0, the same shape the server sends.
        menu.onSuccessCallBack(new JSONObject().fluentPut("code", 0).fluentPut("data", notices).toJSONString(), "getNoticeList");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.dot_group)).getChildCount());
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.text_switcher_bulletin)).getChildCount());

        // none left: the plain top, no bulletin, and the pager no longer turns
        notices.put("noticePictureList", new JSONArray());
        notices.put("noticeTextList", new JSONArray());
        menu.onSuccessCallBack(new JSONObject().fluentPut("code", 0).fluentPut("data", notices).toJSONString(), "getNoticeList");
        // Ten more seconds of looper time would turn the pager if it were still scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.linear_layout_top).getVisibility());
        menu.findViewById(R.id.text_switcher_bulletin).performClick();
        // With no bulletins left, a tap on the switcher starts nothing.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void contactShowsAndDialsTheNumbers() throws Exception {
        enterAs("manager");
        showTab(R.id.main_menu_tab_contact);
        // Inside the menu, the contact tab hides its back arrow.
        assertFalse(menu.findViewById(R.id.lv_bar_title_back).isShown());
        TextView site = (TextView) menu.findViewById(R.id.text_tel_site);
        // The site number comes from a request, so the test waits for the text.
        waitFor(() -> "010-64001234".equals(site.getText().toString()));
        menu.findViewById(R.id.rela_tel_site).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-64001234", call.getDataString());
        menu.findViewById(R.id.rela_tel_jd).performClick();
        // The second row dials the customer service number taken from resources.
        assertEquals("tel:" + menu.getString(R.string.customer_service_phone), nextStarted().getDataString());
    }

    @Test
    public void logoutEndsTheSessionAndShowsLogin() throws Exception {
        enterAs("operator");
        showTab(R.id.main_menu_tab_mine);
        assertEquals(LoginActivity.class.getName(), startedBy(R.id.logout_btn));
        assertTrue(menu.isFinishing());
        // Logout clears the stored A2, so getTrimmedA2 answers null.
        assertEquals(null, JDConvenienceApp.getTrimmedA2());
    }

    @Test
    public void anAccountExceptionForcesTheLogout() throws Exception {
        enterAs("manager");
        showTab(R.id.main_menu_tab_contact);
        BaseFragment contact = (BaseFragment) menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_content);
        // The fragment's failure callback is called directly with an account exception text; the
        // positive button of the alert it raises is what ends the session.
        contact.onFailureCallBack("401 ACCOUNT_EXCEPTION", "getStaffInfo");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aRefusedApplicationIsShownAndOpensItsCorrection() throws Exception {
        enterAs("refused");
        // The verification dialog appears once the refusal reply has arrived, and the extra idle
        // lets its text be bound.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("门店名称与营业执照不一致；身份证照片不清晰，请重新上传",
                ((TextView) dialog.findViewById(R.id.dialog_id_txt_failed)).getText().toString());
        dialog.findViewById(R.id.dialog_id_btn_failed_right).performClick();
        Intent correction = nextStarted();
        assertEquals(ModifyProfileActivity.class.getName(), correction.getComponent().getClassName());
        // The correction screen receives the verification record, whose refused fields are listed
        // comma-separated.
        assertEquals("merchantName,idCardPicture", ((BmGetVerifyResDto) correction.getSerializableExtra("data")).getDisagreeInfo());
        assertTrue(!dialog.isShowing());

        // the corrected application is sent, the screen answers 400: the menu shows it under review
        call("supplyVerifyInfo", "{\"pin\":\"refused\",\"merchantName\":\"新店名\"}");
        // receiveResult hands the correction screen's result code 400 to the menu, as
        // onActivityResult would on a device.
        shadowOf(menu).receiveResult(correction, 400, null);
        // The wait requires a new showing dialog, not the refusal dialog that was just dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.dialog_id_title_processing),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_title)).getText().toString());
    }

    @Test
    public void aRefusalIsOnlyCorrectedOnceItsReasonHasCome() throws Exception {
        List<Integer> sent = new ArrayList<>();
        // The handler only records each message's what, so the test sees which messages the dialog
        // sends and in what order.
        DialogIdentification refusal = new DialogIdentification(Robolectric.buildActivity(Activity.class).setup().get(), new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        }, 100, false);
        refusal.show();
        View correct = refusal.findViewById(R.id.dialog_id_btn_failed_right);
        // A tap before any reason has arrived sends only 101.
        tap(correct);
        assertEquals(List.of(101), sent);
        BmGetVerifyResDto verify = new BmGetVerifyResDto();
        verify.setDisagreeCause("身份证照片不清晰");
        // Message 200 carrying a verify record with a cause goes to the dialog's own handler, and
        // idling delivers it.
        Message.obtain(refusal.handler, 200, verify).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        tap(correct);
        // Once the cause is known, the same tap sends 300, which makes the recorded list 101 then
        // 300.
        assertEquals(List.of(101, 300), sent);
    }
}
