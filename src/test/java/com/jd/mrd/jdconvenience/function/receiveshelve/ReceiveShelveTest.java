package com.jd.mrd.jdconvenience.function.receiveshelve;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.pickupgoods.OrdersTestSupport;
import com.jd.mrd.jdconvenience.function.receiveshelve.activity.ReceiveShelveActivity;
import com.jd.mrd.jdconvenience.zxing.CaptureActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The receiving tile: the orders to receive (by row or by scan) and the orders received, with the shared search bar. */
public class ReceiveShelveTest extends OrdersTestSupport {
    private static final String TO_RECEIVE = "[8800010001, 8800010002, 8800010003, 8800010004]";

    private ReceiveShelveActivity activity;

    private ListView list(int id, int count) {
        ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** The order numbers a list shows (each row reads "订单号：" and the number). */
    private static List<String> orders(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (String row : rows(list, R.id.receive_item_text)) {
            numbers.add(row.substring(text(R.string.order_number).length()));
        }
        return numbers;
    }

    private void search(String orderNum) {
        EditText search = (EditText) activity.findViewById(R.id.receive_order_search_edittext);
        search.requestFocus();
        search.setText(orderNum);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theSearchedOrderIsTheOneReceivedAndItsSelectionGoes() throws Exception {
        activity = start(ReceiveShelveActivity.class, new Intent());
        ListView toReceive = list(R.id.receive_to_be_received_pull_listview, 4);
        assertEquals(TO_RECEIVE, orders(toReceive).toString());
        search("8800010003");
        assertEquals(asList("8800010003"), orders(toReceive));

        View receive = activity.findViewById(R.id.receive_btn);
        toReceive.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, receive.getVisibility());
        click(receive);
        assertEquals(text(R.string.receive_success), nextToast());
        assertEquals("IN_STORE", serverOrder("8800010003").getString("state"));
        assertEquals("WAIT_DELIVER", serverOrder("8800010001").getString("state"));
        assertEquals(asList("8800010001", "8800010002", "8800010004"), orders(list(R.id.receive_to_be_received_pull_listview, 3)));
        assertEquals(View.GONE, receive.getVisibility());

        click(activity.findViewById(R.id.receive_order_search_cancel));
        assertEquals("", ((EditText) activity.findViewById(R.id.receive_order_search_edittext)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.receive_order_search_cancel).getVisibility());
    }

    @Test
    public void aScannedOrderOfTheListIsReceived() throws Exception {
        activity = start(ReceiveShelveActivity.class, new Intent());
        list(R.id.receive_to_be_received_pull_listview, 4);
        click(activity.findViewById(R.id.receive_scan));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan, 1002, new Intent().putExtra("SCAN_RESULT", "6900000000001"));
        assertEquals(text(R.string.receive_scan_no_order), nextToast());
        shadowOf(activity).receiveResult(scan, 1002, new Intent().putExtra("SCAN_RESULT", "8800010002"));
        assertEquals(text(R.string.receive_success), nextToast());
        assertEquals("IN_STORE", serverOrder("8800010002").getString("state"));
        list(R.id.receive_to_be_received_pull_listview, 3);
    }

    /** Pulls the list's header while the server can't be reached; answers the header. */
    private PullToRefreshView pullFails(int listId) {
        PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(listId).getParent();
        pullDown(refresh);
        assertEquals(text(R.string.pub_refresh_hint), nextToast());
        assertEquals(text(R.string.pub_network_error), nextToast());
        return refresh;
    }

    @Test
    public void aPullThatCannotReachTheServerEndsAndTheListLoadsWhenShownAgain() throws Exception {
        activity = start(ReceiveShelveActivity.class, new Intent());
        list(R.id.receive_to_be_received_pull_listview, 4);
        server.stop();
        assertFalse(pullFails(R.id.receive_to_be_received_pull_listview).isHead());
        click(activity.findViewById(R.id.receive_received));
        assertEquals(text(R.string.pub_network_error), nextToast());
        assertFalse(pullFails(R.id.receive_received_pull_listview).isHead());

        startServer(null);
        call("orderStateReturn", "[{\"orderNum\":\"8800010001\",\"orderState\":1}]");
        click(activity.findViewById(R.id.receive_to_be_received));
        list(R.id.receive_to_be_received_pull_listview, 3);
    }

    @Test
    public void receivedTabListsTheOrdersInStoreAndFiltersThem() {
        activity = start(ReceiveShelveActivity.class, new Intent());
        list(R.id.receive_to_be_received_pull_listview, 4);
        click(activity.findViewById(R.id.receive_received));
        ListView received = list(R.id.receive_received_pull_listview, 3);
        assertEquals(asList("8800020001", "8800020002", "8800020003"), orders(received));

        search("8800020002");
        assertEquals(asList("8800020002"), orders(received));
        search("8800020");
        assertEquals(0, received.getAdapter().getCount());
        click(activity.findViewById(R.id.receive_order_search_cancel));
        assertEquals(3, received.getAdapter().getCount());
    }
}
