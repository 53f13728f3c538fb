/*
 * Tests the in-store list of today's orders against the order test server from OrdersTestSupport,
 * including signing off and refusing orders from that list. The list merges two requests, first
 * the not-picked-up orders and then the overdue and refused ones, and each part still shows when
 * the other request fails. Selecting a row reveals its actions, and the sign-off and refusal
 * screens return result codes 101 and 102, on which the list reloads. A refusal goes through the
 * album screen, which caps pictures at four, and the saved refusal is then read back from the
 * server.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreAlbumActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreRejectionActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreSignActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InquiryInStoreActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.OrdersTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The in-store tile: today's orders not picked up, overdue and refused, signed off or refused from the list. */
public class InquiryInStoreTest extends OrdersTestSupport {

    /**
     * Waits until the adapter holds exactly count rows, so a partial load keeps waiting.
     */
    private static ListView orders(InquiryInStoreActivity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.instore_list);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Selects a row and taps one of its two actions; answers the screen it starts. */
    private static Intent choose(InquiryInStoreActivity activity, int position, int action) {
        // Tapping the content shows the row's action bar, which must be visible before an action
        // can be tapped.
        View row = row((ListView) activity.findViewById(R.id.instore_list), position);
        click(row.findViewById(R.id.instore_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.instore_btn).getVisibility());
        click(row.findViewById(action));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notPickedUpComeFirstThenOverdueThenRefused() {
        InquiryInStoreActivity activity = start(InquiryInStoreActivity.class, new Intent());
        ListView list = orders(activity, 4);
        assertEquals(asList("8800020001", "8800020002", "8800020003", "8800040001"), rows(list, R.id.instore_order_id));
        assertEquals(asList(text(R.string.instore_unpick), text(R.string.instore_unpick), text(R.string.instore_overdue),
                text(R.string.instore_reject)), rows(list, R.id.instore_order_status));
        // Refused rows have no clickable content, so they cannot be selected for actions.
        assertFalse(list.getAdapter().getView(3, null, list).findViewById(R.id.instore_content).isClickable());
    }

    @Test
    public void anEmptyStoreSaysSoUntilAReloadListsAnOrder() throws Exception {
        // Keeps only the orders in WAIT_DELIVER, so neither request has anything to list.
        startServer(seed -> seed.getJSONArray("orders").removeIf(o -> !"WAIT_DELIVER".equals(((JSONObject) o).getString("state"))));
        InquiryInStoreActivity activity = start(InquiryInStoreActivity.class, new Intent());
        View none = activity.findViewById(R.id.no_order_tv);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Changing one order's state on the server gives the reload something to list.
        call("orderStateReturn", "[{\"orderNum\":\"8800010001\",\"orderState\":1}]");
        // The header refresh is called directly rather than through a pull.
        activity.onHeaderRefresh((PullToRefreshView) activity.findViewById(R.id.refresh_layout));
        assertEquals(asList("8800010001"), rows(orders(activity, 1), R.id.instore_order_id));
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void aPullThatCannotReachTheServerEnds() {
        InquiryInStoreActivity activity = start(InquiryInStoreActivity.class, new Intent());
        orders(activity, 4);
        server.stop();
        PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.refresh_layout);
        pullDown(refresh);
        // A pull first toasts the refresh hint, then the network error once the request fails.
        assertEquals(text(R.string.pub_refresh_hint), nextToast());
        assertEquals(text(R.string.pub_network_error), nextToast());
        assertFalse(refresh.isHead());
    }

    @Test
    public void eachListIsShownWhenTheOtherRequestFails() throws Exception {
        InquiryInStoreActivity activity = start(InquiryInStoreActivity.class, new Intent());
        ListView list = orders(activity, 4);
        // the overdue and refused request fails at the network, as BaseManagment reports it
        activity.onFailureCallBack("网络异常，请重新连接网络", "getOverRejectRequest");
        assertEquals(asList("8800020001", "8800020002"), rows(list, R.id.instore_order_id));
        // an order the stand-in can't read makes the not-picked-up call fail
        startServer(seed -> seed.getJSONArray("orders").stream().map(o -> (JSONObject) o)
                .filter(o -> "8800020001".equals(o.getString("orderNum"))).forEach(o -> o.put("recoveryFlag", "x")));
        pullDown((PullToRefreshView) activity.findViewById(R.id.refresh_layout));
        // Both not-picked-up rows drop, not just the order with the bad flag, while the overdue
        // and refused rows stay.
        waitFor(() -> rows(list, R.id.instore_order_id).equals(asList("8800020003", "8800040001")));
    }

    @Test
    public void signOffWithThePickUpCodeReloadsTheList() {
        InquiryInStoreActivity activity = start(InquiryInStoreActivity.class, new Intent());
        orders(activity, 4);
        // Position 1 is the second not-picked-up order.
        Intent sign = choose(activity, 1, R.id.instore_sign);
        assertEquals("8800020002", sign.getStringExtra("orderId"));
        InStoreSignActivity signOff = start(InStoreSignActivity.class, sign);
        ((EditText) signOff.findViewById(R.id.receive_search_edittext)).setText("111111");
        // A wrong pickup code is refused with a toast, and the screen stays open.
        click(signOff.findViewById(R.id.instore_check_sign));
        assertEquals(text(R.string.instore_pickup_code_verify_fail), nextToast());
        ((EditText) signOff.findViewById(R.id.receive_search_edittext)).setText(server.pickCode("8800020002"));
        click(signOff.findViewById(R.id.instore_check_sign));
        assertEquals(text(R.string.instore_sign_success), nextToast());
        assertEquals(101, shadowOf(signOff).getResultCode());

        // Handing result 101 back makes the list reload, which drops the signed order and leaves
        // three rows.
        shadowOf(activity).receiveResult(sign, 101, null);
        assertEquals(asList("8800020001", "8800020003", "8800040001"), rows(orders(activity, 3), R.id.instore_order_id));
    }

    @Test
    public void refusalWithPhotosFromTheAlbumIsListedAsRefused() throws Exception {
        InquiryInStoreActivity activity = start(InquiryInStoreActivity.class, new Intent());
        orders(activity, 4);
        // Position 2 is the overdue order.
        Intent refuse = choose(activity, 2, R.id.instore_rejection);
        ActivityController<InStoreRejectionActivity> controller = Robolectric.buildActivity(InStoreRejectionActivity.class, refuse).setup();
        InStoreRejectionActivity rejection = controller.get();
        GridView photos = (GridView) rejection.findViewById(R.id.rejection_photos);
        // Before any picture is chosen, the grid holds only the add tile.
        assertEquals(1, photos.getAdapter().getCount());

        // the add tile opens the album, which takes up to four pictures in all
        photos.performItemClick(null, 0, 0);
        Intent albumIntent = shadowOf(rejection).getNextStartedActivity();
        assertEquals("8800020003", albumIntent.getStringExtra("orderId"));
        // currentNum tells the album how many pictures are already attached, which is none here.
        assertEquals(0, albumIntent.getIntExtra("currentNum", -1));
        ArrayList<String> pictures = new ArrayList<>();
        // Five pictures are offered, one more than the album accepts.
        for (int i = 0; i < 5; i++) {
            pictures.add(picture("album" + i).getPath());
        }
        InStoreAlbumActivity album = start(InStoreAlbumActivity.class, albumIntent.putStringArrayListExtra("data", pictures));
        GridView grid = (GridView) album.findViewById(R.id.gd_albumpics);
        for (int i = 0; i < 5; i++) {
            ((CheckBox) row(grid, i).findViewById(R.id.child_checkbox)).setChecked(true);
        }
        click(album.findViewById(R.id.lv_foot_buttom_commit));
        assertEquals("上传照片不能超过4张！", nextToast());
        // Unchecking the last three pictures leaves two picked, within the limit of four.
        for (int i = 2; i < 5; i++) {
            ((CheckBox) row(grid, i).findViewById(R.id.child_checkbox)).setChecked(false);
        }
        click(album.findViewById(R.id.lv_foot_buttom_commit));
        assertTrue(album.isFinishing());

        // After a pause and resume, the grid shows the two picks plus the add tile.
        controller.pause().resume();
        assertEquals(3, photos.getAdapter().getCount());
        // Cancelling the first photo leaves one picture and the add tile.
        click(row(photos, 0).findViewById(R.id.photo_cancel));
        assertEquals(2, photos.getAdapter().getCount());
        click(rejection.findViewById(R.id.rejection_submit));
        waitFor(rejection::isFinishing);
        assertEquals(102, shadowOf(rejection).getResultCode());
        // After submitting, the value kept under this order id is empty.
        assertEquals("", PreferenceUtil.getAppValue("8800020003"));
        assertEquals("商品破损", serverOrder("8800020003").getJSONObject("rejectInfo").getString("recoverCause"));
        // Only the one remaining picture is sent, as a comma-separated list with a single entry.
        assertEquals(1, serverOrder("8800020003").getJSONObject("rejectInfo").getString("recoverPicture").split(",").length);

        shadowOf(activity).receiveResult(refuse, 102, null);
        ListView list = (ListView) activity.findViewById(R.id.instore_list);
        // The row stays in the list, but after the reload its status reads as refused.
        waitFor(() -> rows(list, R.id.instore_order_status).get(2).equals(text(R.string.instore_reject)));
        assertEquals(asList("8800020001", "8800020002", "8800020003", "8800040001"), rows(list, R.id.instore_order_id));
    }
}
