/*
 * Each test signs in a seeded account and starts one screen behind a Mine row directly, with start
 * or buildActivity. It then checks that screen against both its views and the server's state, read
 * back with call. rowsOf waits until the screen's list adapter has rows, then lays the list out so
 * that texts and switches can read each child. field reads a private field by reflection when the
 * screen offers no view to wait on. Tests that need a second account or a changed seed call
 * startServer part way through, and the deliverer test stops the server to check the failure path.
 */
package com.jd.mrd.jdconvenience.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.bindaccount.ModifyAccountActivity;
import com.jd.mrd.jdconvenience.function.my.activity.ContactJDActivity;
import com.jd.mrd.jdconvenience.function.my.activity.DelivererEvaluationDetailActivity;
import com.jd.mrd.jdconvenience.function.my.activity.DelivererEvaluationListActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MessageCategoryActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAccountActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAssistantActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyAuthorizeActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyInvitationActivity;
import com.jd.mrd.jdconvenience.function.my.activity.MyMessageActivity;
import com.jd.mrd.jdconvenience.function.my.activity.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The screens behind the Mine tab's rows, each from its own intent against the seeded server. */
public class MyScreensTest extends MineTestBase {

    /** The list's rows once the screen's request is answered. */
    private static ListView rowsOf(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // An adapter and at least one row are both required, so a list without data never ends the
        // wait; screens expected to stay empty are checked through their empty-text view instead.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Laying the list out creates the child views that texts and switches iterate over.
        return laidOut(list);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // Only laid-out children are read, so any rows beyond the 2000-pixel height that laidOut
        // sets would be missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<Boolean> switches(ListView list) {
        List<Boolean> on = new ArrayList<Boolean>();
        for (int i = 0; i < list.getChildCount(); i++) {
            on.add(((ToggleButton) list.getChildAt(i).findViewById(R.id.switch_btn)).isChecked());
        }
        return on;
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the screen's own class, not its superclasses, so the
            // field must be declared there.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            // Makes a private field readable.
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    @Test
    public void myAccountShowsTheStationAndTheWalletOnlyForAStore() throws Exception {
        signInWithAccount("manager");
        MyAccountActivity store = start(MyAccountActivity.class, new Intent());
        assertEquals("幸福里便民店", text(store, R.id.station_name_tv));
        assertEquals("manager", text(store, R.id.jd_account_tv));
        assertEquals("BM1001", text(store, R.id.employee_id_tv));
        // A store shows its wallet account row, and a tap on that row opens ModifyAccountActivity.
        assertEquals("wy_bm0001", text(store, R.id.wangyin_account_tv));
        store.findViewById(R.id.wangyin_account_tv).performClick();
        assertEquals(ModifyAccountActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // Restarts the server before switching to the pick-up point account.
        startServer(null);

        signInWithAccount("pointmgr");
        MyAccountActivity point = start(MyAccountActivity.class, new Intent());
        assertEquals("光明路自提点", text(point, R.id.station_name_tv));
        // A pick-up point hides the wallet row completely.
        assertEquals(View.GONE, point.findViewById(R.id.wangyin_account_tv).getVisibility());
    }

    @Test
    public void messagesAreCountedByCategoryAndReadInTheirList() throws Exception {
        signInWithAccount("manager");
        MessageCategoryActivity categories = start(MessageCategoryActivity.class, new Intent());
        ListView list = rowsOf(categories, R.id.message_list);
        // Each category title carries its unread count in brackets.
        assertEquals(List.of("上架消息（1）", "回收消息（1）"), texts(list, R.id.message_category_tv));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(categories).getNextStartedActivity();
        // The first row opens category 1; the default of -1 would show up if the extra were
        // missing.
        assertEquals(1, open.getIntExtra("category", -1));

        // The list screen is started from the very intent the category screen produced.
        MyMessageActivity messages = start(MyMessageActivity.class, open);
        ListView rows = rowsOf(messages, R.id.message_list);
        assertEquals(List.of("订单8800020002已上架，提货码已短信通知顾客", "订单8800030001已上架，提货码已短信通知顾客"),
                texts(rows, R.id.message_content_tv));
        assertEquals(View.GONE, messages.findViewById(R.id.no_message_tv).getVisibility());

        // read now: none of the category is counted unread any more
        assertEquals(0, call("getMsgCountByType", "{\"pin\":\"manager\"}").getIntValue("shelvesCount"));
    }

    @Test
    public void pickUpPointManagerAlsoHasAuthorisationMessages() throws Exception {
        signInWithAccount("pointmgr");
        MessageCategoryActivity categories = start(MessageCategoryActivity.class, new Intent());
        ListView list = rowsOf(categories, R.id.message_list);
        // This account has an extra category ahead of the other two, and its count is zero.
        assertEquals(List.of("授权消息（0）", "上架消息（1）", "回收消息（0）"), texts(list, R.id.message_category_tv));
        list.performItemClick(list.getChildAt(0), 0, 0);
        MyMessageActivity messages = start(MyMessageActivity.class, shadowOf(categories).getNextStartedActivity());
        // With no messages in the category, the empty text appears.
        waitFor(() -> messages.findViewById(R.id.no_message_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_message_tv).getVisibility());
    }

    @Test
    public void invitationShowsTheLinkAsQrCodeAndSharesThroughWeChat() throws Exception {
        signInWithAccount("pointmgr");
        MyInvitationActivity invitation = start(MyInvitationActivity.class, new Intent());
        TextView url = (TextView) invitation.findViewById(R.id.url_tv);
        // The link arrives in a reply, and the key it ends with is the one the server holds for
        // this pin.
        waitFor(() -> url.getText().length() > 0);
        String key = call("getInviteKey", "{\"pin\":\"pointmgr\"}").getString("invitedKey");
        assertEquals("http://invite.example/bm/register/open.do?key=" + key, url.getText().toString());

        Bitmap qr = ((BitmapDrawable) ((ImageView) invitation.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        // getPixels fills the array with ARGB ints, the form that RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // Decoding the drawn image with ZXing proves that the code holds exactly the link shown.
        assertEquals(url.getText().toString(), new QRCodeReader().decode(image).getText());

        invitation.findViewById(R.id.share_iv).performClick();
        // Confirming the share dialog tries to share; with the sharing app not installed, the
        // screen answers with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未安装微信，无法分享", toast());
    }

    @Test
    public void authorisationsAreSwitchedOnAndOff() throws Exception {
        signInWithAccount("manager");
        MyAuthorizeActivity authorize = start(MyAuthorizeActivity.class, new Intent());
        ListView list = rowsOf(authorize, R.id.message_list);
        // Three accounts are listed, with the switches on for the first and third.
        assertEquals(List.of("operator", "waiting", "disabled"), texts(list, R.id.jd_account_tv));
        assertEquals(List.of("李明", "赵小红", "钱多多"), texts(list, R.id.name_tv));
        assertEquals(List.of(true, false, true), switches(list));

        list.getChildAt(1).findViewById(R.id.switch_btn).performClick();
        // A click on the second row's switch makes the server report isAuther 2 for that account;
        // a click on the first row's switch makes it report 1.
        waitFor(() -> isAuther("waiting") == 2);
        assertEquals(2, isAuther("waiting"));
        list.getChildAt(0).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> isAuther("operator") == 1);
        assertEquals(1, isAuther("operator"));
    }

    private int isAuther(String pin) {
        // Reads one account's current state from the server, bypassing the screen.
        return call("isAuth", "{\"erpAccount\":\"" + pin + "\"}").getIntValue("isAuther");
    }

    @Test
    public void assistantsAreEnabledAndDisabled() throws Exception {
        signInWithAccount("manager");
        MyAssistantActivity assistants = start(MyAssistantActivity.class, new Intent());
        ListView list = rowsOf(assistants, R.id.message_list);
        assertEquals(List.of("operator", "waiting", "newcomer", "disabled"), texts(list, R.id.jd_account_tv));
        assertEquals("13800000005", texts(list, R.id.phone_tv).get(3));
        // Only the last assistant's switch is off.
        assertEquals(List.of(true, true, true, false), switches(list));

        list.getChildAt(3).findViewById(R.id.switch_btn).performClick();
        // Switching the last row on sets its server status to 1; switching the first row off sets
        // it to 0.
        waitFor(() -> memberStatus(3) == 1);
        assertEquals(1, memberStatus(3));
        list.getChildAt(0).findViewById(R.id.switch_btn).performClick();
        waitFor(() -> memberStatus(0) == 0);
        assertEquals(0, memberStatus(0));
    }

    private int memberStatus(int row) {
        // The row index is applied to the server's member list directly, which relies on it having
        // the same order as the screen.
        return call("getMyMemberByErpAccount", "{\"pin\":\"manager\"}").getJSONArray("myMemberList")
                .getJSONObject(row).getIntValue("status");
    }

    @Test
    public void delivererIsRatedFromTheListAndThenShownRated() throws Exception {
        signInWithAccount("manager");
        // The controller is kept so that the screen can later be paused and resumed.
        ActivityController<DelivererEvaluationListActivity> screen = Robolectric.buildActivity(DelivererEvaluationListActivity.class).setup();
        DelivererEvaluationListActivity evaluations = screen.get();
        ListView list = rowsOf(evaluations, R.id.deliverer_evaluation_list);
        assertEquals(List.of("张师傅", "刘师傅", "张师傅"), texts(list, R.id.deliverer_name));
        assertEquals(List.of("未评价", "已评价", "已评价"), texts(list, R.id.deliverer_status));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(evaluations).getNextStartedActivity();
        // The row's package count is passed to the detail screen as ready-made text.
        assertEquals("包裹：3件", open.getStringExtra("delivererPackageNum"));

        DelivererEvaluationDetailActivity detail = start(DelivererEvaluationDetailActivity.class, open);
        assertEquals("张师傅", text(detail, R.id.deliverer_name));
        detail.findViewById(R.id.submit_evaluation).performClick();
        // Submitting without a rating is refused with a toast.
        assertEquals("请选择对配送员的评价", toast());
        detail.findViewById(R.id.evaluation_good).performClick();
        ((CheckBox) detail.findViewById(R.id.content_anonymous)).setChecked(true);
        ((EditText) detail.findViewById(R.id.evaluation_content)).setText("准时送达");
        // The counter shows the content's length in characters: 4 for the text typed.
        assertEquals("4字", text(detail, R.id.content_num));
        detail.findViewById(R.id.submit_evaluation).performClick();
        waitFor(detail::isFinishing);
        assertEquals("评价成功", toast());
        // The server now holds the first deliverer as rated, with score 3 after the good choice.
        com.alibaba.fastjson.JSONObject rated = call("getPsyNoEvaluateList", "[{\"pin\":\"manager\"}]").getJSONArray("list").getJSONObject(0);
        assertEquals(2, rated.getIntValue("status"));
        assertEquals(3, rated.getIntValue("evaluateScore"));

        // After a pause and resume, the list shows the first row as rated; laidOut runs again so
        // that the reused rows are bound again before they are read.
        screen.pause().resume();
        waitFor(() -> "已评价".equals(texts(laidOut(list), R.id.deliverer_status).get(0)));
        assertEquals("已评价", texts(list, R.id.deliverer_status).get(0));
    }

    @Test
    public void delivererListOutlivesAFailedPullAndAnEmptyAnswer() throws Exception {
        // The seed's evaluations are emptied so that the first answer shows the empty text.
        startServer(seed -> seed.put("evaluations", new com.alibaba.fastjson.JSONArray()));
        signInWithAccount("manager");
        DelivererEvaluationListActivity evaluations = start(DelivererEvaluationListActivity.class, new Intent());
        View none = evaluations.findViewById(R.id.no_evaluation_tv);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        server.stop();
        PullToRefreshView refresh = (PullToRefreshView) evaluations.findViewById(R.id.refresh_layout);
        // The header shows while the pull's request is out and hides again after the failure.
        pullDown(refresh);
        assertTrue(refresh.isHead());
        waitFor(() -> toast() != null);
        assertEquals(text(R.string.pub_network_error), toast());
        assertFalse(refresh.isHead());

        // the server back with deliverers to rate: a pull shows them, without the empty text
        startServer(null);
        // A pull against the restarted server with its full seed fills the list and hides the
        // empty text.
        pullDown(refresh);
        rowsOf(evaluations, R.id.deliverer_evaluation_list);
        assertEquals(View.GONE, none.getVisibility());

        // an answer without data: a failed call, the list and the rating screen stay
        evaluations.onSuccessCallBack("{\"code\":0,\"msg\":\"\"}", "getPsyNoEvaluateList");
        // A code 0 reply without data is reported as a failed call.
        assertEquals(text(R.string.pub_method_call_failed), toast());
        // The three rows loaded earlier remain in the list.
        assertEquals(3, evaluations.<ListView>findViewById(R.id.deliverer_evaluation_list).getCount());
        DelivererEvaluationDetailActivity detail = start(DelivererEvaluationDetailActivity.class, new Intent());
        // The rating screen, started from an empty intent, gets the same empty reply and stays
        // open.
        detail.onSuccessCallBack("{\"code\":0,\"msg\":\"\"}", "psyEvaluateResult");
        assertEquals(text(R.string.pub_method_call_failed), toast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void closingTheShopAsksThenSwitchesAndTellsTheSitesPhone() throws Exception {
        signInWithAccount("manager");
        ShopActivity shop = start(ShopActivity.class, new Intent());
        CheckBox open = (CheckBox) shop.findViewById(R.id.checkbox_shop);
        // The shop starts open. The phone field is filled from a reply, and the closing dialog
        // shows that number.
        assertTrue(open.isChecked());
        waitFor(() -> field(shop, "phone") != null);

        open.performClick();
        // The tap does not change the box by itself: it stays checked until the closing is
        // confirmed.
        assertTrue(open.isChecked());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要停止营业吗？", ((TextView) confirm.findViewById(R.id.txt_info)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The box clears only once the server has answered.
        waitFor(() -> !open.isChecked());
        assertFalse(open.isChecked());
        assertEquals("店铺已停止营业，恢复营业请联系站点", text(shop, R.id.shop_introduction_tv));
        Dialog closed = ShadowDialog.getLatestDialog();
        assertEquals("店铺已停止营业", ((TextView) closed.findViewById(R.id.dialog_id_title)).getText().toString());
        assertEquals("010-64001234", ((TextView) closed.findViewById(R.id.dialog_id_locked_phone_num)).getText().toString());
        // The server and the app's register record both now carry storeStatus 1.
        assertEquals(1, call("getAccountByErpAccount", "{\"pin\":\"manager\"}").getIntValue("storeStatus"));
        assertEquals(Integer.valueOf(1), JDConvenienceApp.getOrInitRegisterDto().getStoreStatus());

        // closed: a tap only offers to call the site, which reopens the store
        closed.findViewById(R.id.dialog_id_btn_pass).performClick();
        // A tap on the closed shop's box leaves it unchecked.
        open.performClick();
        assertFalse(open.isChecked());
        Dialog call = ShadowDialog.getLatestDialog();
        // The call dialog hides its title row.
        assertEquals(View.GONE, call.findViewById(R.id.linear_title).getVisibility());
        call.findViewById(R.id.dialog_id_btn_dial).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:010-64001234", dial.getDataString());
    }

    @Test
    public void contactShowsTheSitesPhoneAndDialsOnTap() throws Exception {
        signInWithAccount("manager");
        ContactJDActivity contact = start(ContactJDActivity.class, new Intent());
        // The site phone is loaded by a request, so the test waits for any text to appear.
        waitFor(() -> text(contact, R.id.text_tel_site).length() > 0);
        assertEquals("010-64001234", text(contact, R.id.text_tel_site));
        contact.findViewById(R.id.rela_tel_site).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:010-64001234", dial.getDataString());
        contact.findViewById(R.id.rela_tel_jd).performClick();
        // The customer line dials whatever number the screen shows in text_tel_jd.
        assertEquals("tel:" + text(contact, R.id.text_tel_jd), shadowOf(contact).getNextStartedActivity().getDataString());
    }
}
