/*
 * Watches raw touches to start a refresh: a press taken while the first row is showing records its
 * Y, and a release more than PULL_DISTANCE lower shows the hidden header and calls the listener.
 * The refreshing flag blocks new pulls until onRefreshComplete clears it. Every touch is still
 * passed to ListView, so scrolling works as usual.
 */
package com.norvelor.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top: a header line shows while the refresh
 * runs, and onRefreshComplete hides it again.
 */
public class PullToRefreshListView2 extends ListView {
	/**
	 * Compared with MotionEvent Y values, so it is in pixels.
	 */
	private static final int PULL_DISTANCE = 120;
	private final TextView mHeader;
	private OnRefreshListener mOnRefreshListener;
	/**
	 * -1 means no pull is being tracked; any Y of zero or more marks a press made at the top.
	 */
	private float mDownY = -1;
	private boolean mRefreshing;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView2(Context context) {
		this(context, null);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 20, 0, 20);
		mHeader.setText("…");
		mHeader.setVisibility(View.GONE);
		// Not selectable and GONE, so the header occupies no space until a refresh starts.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the running refresh and hides the header. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pulls count only when position 0, the header, is on screen.
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// For example, down at 50 and up at 200 gives 150, more than 120, so a refresh starts.
			if (mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > PULL_DISTANCE) {
				mRefreshing = true;
				mHeader.setVisibility(View.VISIBLE);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
