/*
 * The header is child 0 and its negative top margin hides it above the content, which must be
 * child 1; pulling raises that margin toward 0. onInterceptTouchEvent takes a downward move once
 * it passes the touch slop while the content cannot scroll up. onTouchEvent then tracks the drag
 * and decides on release. mHead blocks a new pull until onHeaderRefreshComplete() hides the header
 * again.
 */
package com.jd.mrd.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;

/**
 * Vertical layout around one list or web page: pulling the content down while it is at its top
 * shows a header; released far enough, the header stays and the listener refreshes until
 * onHeaderRefreshComplete(). The pull can be switched off.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private static final int HEADER_HEIGHT_DP = 50;

	private TextView mHeaderView;
	private int mHeaderHeight;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private boolean mHeaderAble = true;
	/** True while a refresh started by the header runs. */
	private boolean mHead = false;
	private boolean mDragging = false;
	private float mStartY;
	private final int mTouchSlop;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts 50 dp to pixels, so at density 2.0 the header is 100 px tall.
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText(R.string.common_pull_to_refresh);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setmHeaderAble(boolean headerAble) {
		mHeaderAble = headerAble;
	}

	/** The view has no footer (no loading more), so there is nothing to switch. */
	public void setmFooterAble(boolean footerAble) {
	}

	public boolean isHead() {
		return mHead;
	}

	public void onHeaderRefreshComplete() {
		mHead = false;
		mHeaderView.setText(R.string.common_pull_to_refresh);
		setHeaderTopMargin(-mHeaderHeight);
	}

	private View getContent() {
		// Child 0 is the header, so the content is the next child; null when none was added.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private boolean canPull() {
		View content = getContent();
		// canScrollVertically(-1) is true while the content can still scroll up, so a pull starts
		// only at its top and never during a refresh.
		return mHeaderAble && !mHead && (content == null || !content.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - mStartY > mTouchSlop && canPull()) {
					mDragging = true;
					// Resetting the start here counts the drag from where the slop was passed, so
					// the header does not jump.
					mStartY = ev.getY();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				// Returning true for DOWN keeps the later MOVE and UP events coming to this view.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && ev.getY() - mStartY > mTouchSlop && canPull()) {
					mDragging = true;
					mStartY = ev.getY();
				}
				if (mDragging) {
					// Half the finger travel moves the header, clamped so it never rises above
					// hidden. With a 100 px header, a 300 px drag gives 150 - 100 = 50, past 0, so
					// a release there refreshes.
					int margin = Math.max(-mHeaderHeight, (int) ((ev.getY() - mStartY) / 2) - mHeaderHeight);
					setHeaderTopMargin(margin);
					mHeaderView.setText(margin >= 0 ? R.string.common_release_to_refresh : R.string.common_pull_to_refresh);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// A margin of 0 or more means the pull reached at least twice the header
					// height, so it refreshes; otherwise the header goes back up.
					if (((LayoutParams) mHeaderView.getLayoutParams()).topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderHeight);
					}
				}
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	private void headerRefreshing() {
		mHead = true;
		setHeaderTopMargin(0);
		mHeaderView.setText(R.string.common_refreshing);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}
}
