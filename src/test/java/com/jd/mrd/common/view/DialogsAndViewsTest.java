/*
 * Covers the two confirm dialogs, the loading overlay, the pull-to-refresh view and the
 * auto-scrolling pager, all on a plain Robolectric activity. The dialogs report through handler,
 * which records each message's what value on the main looper. Tests therefore idle the looper
 * before reading messages. pullToRefresh and pullDown build a refresh view around a ListView and
 * feed it a synthetic downward drag.
 */
package com.jd.mrd.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndViewsTest {

	private Activity activity;
	private final List<Integer> messages = new ArrayList<Integer>();
	/**
	 * Bound to the main looper, so messages sent by the dialogs arrive only when a test idles it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void confirmDialogShowsItsTextAndSendsItsMessage() {
		// The last argument is the what value the confirm button must send.
		DialogConfirm dialog = new DialogConfirm(activity, R.style.dialog_style, handler, "登录已失效", 1000);
		dialog.show();
		assertEquals("登录已失效", ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1000, (int) messages.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void confirmDialogWithTwoButtonsSendsTheCancelMessage() {
		// Takes two message codes; pressing cancel must send the second one, 2.
		DialogConfirm2 dialog = new DialogConfirm2(activity, R.style.dialog_style, handler, "确定关店吗？", 1, 2);
		dialog.show();
		dialog.findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, (int) messages.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadingOverlayShowsAndHides() {
		// The overlay is a view in the activity's own tree, found by loading_rlayout, rather than
		// a separate window. Dismissing it sets it to GONE.
		LoadingDialog.show(activity, "正在检查更新");
		View overlay = activity.findViewById(R.id.loading_rlayout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("正在检查更新", ((TextView) overlay.findViewById(R.id.loading_txt)).getText().toString());
		LoadingDialog.dismiss(activity);
		assertEquals(View.GONE, overlay.getVisibility());
		// CommonLoadingDialog shows the same overlay view, and its isShow follows showDialog and
		// dismissDialog.
		CommonLoadingDialog.getInstanceDialog().showDialog(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_rlayout).getVisibility());
		assertTrue(CommonLoadingDialog.getInstanceDialog().isShow());
		CommonLoadingDialog.getInstanceDialog().dismissDialog(activity);
		assertFalse(CommonLoadingDialog.getInstanceDialog().isShow());
	}

	private PullToRefreshView pullToRefresh(final List<PullToRefreshView> refreshed) {
		PullToRefreshView view = new PullToRefreshView(activity);
		// -1 is MATCH_PARENT, so the list fills the refresh view in both directions.
		view.addView(new ListView(activity), new ViewGroup.LayoutParams(-1, -1));
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView v) {
				refreshed.add(v);
			}
		});
		// Setting the view as content and idling lets layout run before any touch is sent.
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The finger goes down at y 10, moves to 60 and then to 500, and lifts at 500. That is a
		// 490-pixel downward drag, with events 20 ms apart at t, t+20, t+40 and t+60.
		float[] ys = { 10, 60, 500, 500 };
		for (int i = 0; i < actions.length; i++) {
			// x stays at 50 and metaState is 0 for every event.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
	}

	@Test
	public void pullingDownRefreshesUntilComplete() {
		List<PullToRefreshView> refreshed = new ArrayList<PullToRefreshView>();
		PullToRefreshView view = pullToRefresh(refreshed);
		pullDown(view);
		assertEquals(1, refreshed.size());
		// The header stays in its refreshing state after the listener fires, until
		// onHeaderRefreshComplete clears it.
		assertTrue(view.isHead());
		view.onHeaderRefreshComplete();
		assertFalse(view.isHead());
	}

	@Test
	public void pullIsIgnoredWhenTheHeaderIsSwitchedOff() {
		List<PullToRefreshView> refreshed = new ArrayList<PullToRefreshView>();
		PullToRefreshView view = pullToRefresh(refreshed);
		// With the header disabled, the same drag must neither call the listener nor enter the
		// refreshing state.
		view.setmHeaderAble(false);
		pullDown(view);
		assertTrue(refreshed.isEmpty());
		assertFalse(view.isHead());
	}

	@Test
	public void pagesTurnByThemselvesUntilStopped() {
		AutoScrollViewPager pager = new AutoScrollViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.setContentView(pager);
		// One page turn per 1000 ms of looper time.
		pager.setInterval(1000);
		pager.startAutoScroll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Over the three pages, each 1000 ms moves the pager on by one: 0 to 1, then 2, then back
		// to 0.
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(0, pager.getCurrentItem());
		pager.stopAutoScroll();
		// Three more intervals pass after stopping, with no turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, pager.getCurrentItem());
	}
}
