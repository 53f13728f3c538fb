package com.jd.mrd.jdconvenience.function.pickupgoods;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsNoActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsOkActivity;

import org.junit.Test;

import java.time.Duration;

/** The pick-up tile: the waiting orders, handing one over against its code, and the customer's refusal. */
public class PickUpGoodsTest extends OrdersTestSupport {

    private static ListView waitingList(CustomerPickUpGoodsActivity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.order_lv);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Selects a row of the list and taps one of its two actions; answers the screen it starts. */
    private static Intent choose(CustomerPickUpGoodsActivity activity, int position, int action) {
        View row = row((ListView) activity.findViewById(R.id.order_lv), position);
        click(row.findViewById(R.id.linear_order_list));
        assertEquals(View.VISIBLE, row.findViewById(R.id.choose_ll).getVisibility());
        click(row.findViewById(action));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void waitingOrdersAreSearchedByWholeNumberAndRestoredOnCancel() {
        CustomerPickUpGoodsActivity activity = start(CustomerPickUpGoodsActivity.class, new Intent());
        ListView list = waitingList(activity, 3);
        assertEquals(asList("8800020001", "8800020002", "8800020003"), rows(list, R.id.order_number_tv));
        EditText search = (EditText) activity.findViewById(R.id.search_et);
        View clear = activity.findViewById(R.id.search_iv);
        View cancel = activity.findViewById(R.id.tv_cancel);

        search.requestFocus();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        search.setText("8800020002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(asList("8800020002"), rows(list, R.id.order_number_tv));
        search.setText("88000200");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("未检索到您要查询的内容", nextToast());
        assertEquals(1, list.getAdapter().getCount());

        assertTrue(clear.isClickable());
        click(clear);
        assertEquals("", search.getText().toString());
        assertFalse(clear.isClickable());
        click(cancel);
        assertEquals(View.GONE, cancel.getVisibility());
        waitingList(activity, 3);
    }

    @Test
    public void storeWithoutOrdersSaysSo() {
        signIn("refused");
        CustomerPickUpGoodsActivity activity = start(CustomerPickUpGoodsActivity.class, new Intent());
        View none = activity.findViewById(R.id.no_order_tv);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void handOverNeedsTheCustomersCodeAndTheListReloads() {
        CustomerPickUpGoodsActivity list = start(CustomerPickUpGoodsActivity.class, new Intent());
        waitingList(list, 3);
        Intent handOver = choose(list, 0, R.id.ok_tv);
        CustomerPickUpGoodsOkActivity activity = start(CustomerPickUpGoodsOkActivity.class, handOver);
        assertEquals("8800020001", ((TextView) activity.findViewById(R.id.sign_order_id)).getText().toString());
        EditText code = (EditText) activity.findViewById(R.id.receive_search_edittext);
        View confirm = activity.findViewById(R.id.instore_check_sign);

        click(confirm);
        assertEquals(text(R.string.instore_input_pickup_code), nextToast());
        code.setText("000000");
        click(confirm);
        assertEquals(text(R.string.instore_pickup_code_verify_fail), nextToast());
        assertFalse(activity.isFinishing());
        code.setText(server.pickCode("8800020001"));
        click(confirm);
        assertEquals(text(R.string.instore_sign_success), nextToast());
        assertTrue(activity.isFinishing());
        assertEquals(101, shadowOf(activity).getResultCode());

        shadowOf(list).receiveResult(handOver, 101, null);
        assertEquals(asList("8800020002", "8800020003"), rows(waitingList(list, 2), R.id.order_number_tv));
    }

    @Test
    public void codeIsSentAgainAfterSixtySecondsOnly() {
        CustomerPickUpGoodsOkActivity activity = start(CustomerPickUpGoodsOkActivity.class,
                new Intent().putExtra("id", (CharSequence) "8800020002"));
        TextView resend = (TextView) activity.findViewById(R.id.instore_resend_msg);
        click(resend);
        assertEquals("剩余59秒", resend.getText().toString());
        assertFalse(resend.isClickable());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("剩余29秒", resend.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isClickable());

        // an order no longer in the store: the server refuses and the countdown stops at once
        activity = start(CustomerPickUpGoodsOkActivity.class, new Intent().putExtra("id", (CharSequence) "8800010001"));
        TextView refused = (TextView) activity.findViewById(R.id.instore_resend_msg);
        click(refused);
        assertEquals(text(R.string.instore_send_pickup_code_fail), nextToast());
        assertEquals("重新发送", refused.getText().toString());
        assertTrue(refused.isClickable());
    }

    @Test
    public void refusalIsRecordedWithItsCauseAndPhotos() throws Exception {
        CustomerPickUpGoodsActivity list = start(CustomerPickUpGoodsActivity.class, new Intent());
        waitingList(list, 3);
        Intent refuse = choose(list, 2, R.id.no_tv);
        photosChosen("8800020003", 2);
        CustomerPickUpGoodsNoActivity activity = start(CustomerPickUpGoodsNoActivity.class, refuse);
        assertEquals("8800020003", ((TextView) activity.findViewById(R.id.rejection_order_id)).getText().toString());
        assertEquals(3, ((GridView) activity.findViewById(R.id.rejection_photos)).getAdapter().getCount());
        ((Spinner) activity.findViewById(R.id.rejection_cause)).setSelection(1);
        click(activity.findViewById(R.id.rejection_submit));
        waitFor(activity::isFinishing);
        assertEquals(102, shadowOf(activity).getResultCode());

        JSONObject order = serverOrder("8800020003");
        assertEquals("REJECTED", order.getString("state"));
        JSONObject record = order.getJSONObject("rejectInfo");
        assertEquals("顾客不想要了", record.getString("recoverCause"));
        assertEquals("2", record.getString("recoverCauseCode"));
        assertEquals(2, record.getString("recoverPicture").split(",").length);
        assertTrue(record.getString("recoverPicture").contains("/img/"));

        shadowOf(list).receiveResult(refuse, 102, null);
        assertEquals(asList("8800020001", "8800020002"), rows(waitingList(list, 2), R.id.order_number_tv));
    }
}
