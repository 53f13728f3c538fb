/*
 * Tests the order history calendar and a day's order list against the order test server from
 * OrdersTestSupport. The calendar must show three month grids, enable today and the earlier days
 * back to 62 days ago, and open the day's list with a midnight timestamp when a day is tapped. The
 * helpers work out a day's month index and grid position the same way the calendar lays them out.
 * They return null for months that are not shown, so the tests skip days that fall outside the
 * grids.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryhistory.activity.HistoryCalendarActivity;
import com.jd.mrd.jdconvenience.function.inquiryhistory.activity.InquiryHistoryActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.OrdersTestSupport;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The history tile: the calendar of this and the two months before, and a day's orders. */
public class HistoryTest extends OrdersTestSupport {

    /**
     * A negative count moves forward in time, so daysAgo(-1) is tomorrow.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** The calendar's cell for a day, or null when its month isn't shown. */
    private static TextView cell(LinearLayout months, Calendar day) {
        Calendar now = Calendar.getInstance();
        // Counts the months between now and the day, across year boundaries: in January, a day in
        // the previous November gives 12 + 0 - 10 = 2, which is the oldest grid shown.
        int month = (now.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - day.get(Calendar.MONTH);
        // Future months, and months more than two back, have no grid.
        if (month < 0 || month > 2) {
            return null;
        }
        GridView grid = (GridView) months.getChildAt(month).findViewById(R.id.gv_calendar);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday, so the 1st sits after DAY_OF_WEEK - 1 blank cells; with a
        // Wednesday 1st (4), the 10th is at position 3 + 9 = 12.
        int position = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The adapter builds the cell directly, so the grid does not need to be laid out.
        return (TextView) grid.getAdapter().getView(position, null, grid);
    }

    private static String historyDate(Calendar day) {
        // The date is formatted as yyyy-MM-dd followed by a fixed midnight time.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:00:00";
    }

    @Test
    public void calendarOffersOnlyThePastDaysOfThisAndTheTwoMonthsBefore() {
        HistoryCalendarActivity activity = start(HistoryCalendarActivity.class, new Intent());
        LinearLayout months = (LinearLayout) activity.findViewById(R.id.ll);
        assertEquals(3, months.getChildCount());
        for (int i = 0; i < 3; i++) {
            Calendar month = daysAgo(0);
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, -i);
            // Calendar.MONTH counts from 0, so the label shows the month plus one.
            assertEquals(String.valueOf(month.get(Calendar.MONTH) + 1),
                    ((TextView) months.getChildAt(i).findViewById(R.id.tv_month)).getText().toString());
            GridView grid = (GridView) months.getChildAt(i).findViewById(R.id.gv_calendar);
            // When the 1st is a Sunday, there is no blank cell before it to check.
            if (month.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                assertFalse("the blank before the 1st", grid.getAdapter().getView(0, null, grid).isEnabled());
            }
        }
        // Today's cell shows a word in place of its day number.
        TextView today = cell(months, daysAgo(0));
        assertEquals("今天", today.getText().toString());
        assertTrue(today.isEnabled());
        // Tomorrow is null when it is the 1st of next month, which has no grid.
        TextView tomorrow = cell(months, daysAgo(-1));
        if (tomorrow != null) {
            assertFalse(tomorrow.isEnabled());
        }
        // 62 days back is the last enabled day and 63 days back the first disabled one; either is
        // null when it falls before the oldest grid.
        TextView oldest = cell(months, daysAgo(62));
        if (oldest != null) {
            assertTrue(oldest.isEnabled());
        }
        TextView tooOld = cell(months, daysAgo(63));
        if (tooOld != null) {
            assertFalse(tooOld.isEnabled());
        }

        TextView yesterday = cell(months, daysAgo(1));
        assertEquals(String.valueOf(daysAgo(1).get(Calendar.DAY_OF_MONTH)), yesterday.getText().toString());
        click(yesterday);
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryHistoryActivity.class.getName(), day.getComponent().getClassName());
        // The tapped day reaches the list screen as its history_date extra, in the same format
        // historyDate builds.
        assertEquals(historyDate(daysAgo(1)), day.getStringExtra("history_date"));
    }

    @Test
    public void aDayListsItsPickedUpOrdersThenItsRefusals() {
        InquiryHistoryActivity activity = start(InquiryHistoryActivity.class,
                new Intent().putExtra("history_date", historyDate(daysAgo(1))));
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        // The seeded day before today has three orders: two picked up, then one refusal.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(asList("8800030001", "8800030002", "8800040002"), rows(list, R.id.order_id));
        assertEquals(asList(text(R.string.pick), text(R.string.pick), text(R.string.reject)), rows(list, R.id.order_status));

        // Twenty days back has no orders, so the empty label becomes visible.
        activity = start(InquiryHistoryActivity.class, new Intent().putExtra("history_date", historyDate(daysAgo(20))));
        View none = activity.findViewById(R.id.no_order_tv);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPullThatCannotReachTheServerEnds() {
        InquiryHistoryActivity activity = start(InquiryHistoryActivity.class,
                new Intent().putExtra("history_date", historyDate(daysAgo(1))));
        waitFor(() -> ((ListView) activity.findViewById(R.id.history_list)).getAdapter().getCount() == 3);
        // With the server stopped, the pull can only fail; isHead is true during the refresh and
        // false after the network-error toast.
        server.stop();
        PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.refresh_layout);
        pullDown(refresh);
        assertTrue(refresh.isHead());
        assertEquals(text(R.string.pub_network_error), nextToast());
        assertFalse(refresh.isHead());
    }
}
