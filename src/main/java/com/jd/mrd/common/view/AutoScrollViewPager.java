package com.jd.mrd.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page by itself every interval milliseconds between
 * startAutoScroll() and stopAutoScroll(); after the last page it starts again at the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private int interval = 5000;
	private final Handler handler = new Handler();

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With fewer than two pages nothing turns, but the task keeps posting itself.
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
			}
			// Posting itself again keeps the turns going until stopAutoScroll(); a new interval
			// applies from the next post.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from running two chains at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}
}
