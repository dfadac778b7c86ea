/*
 * Wraps one scrolling child and turns a vertical drag that begins at the child's top or bottom
 * edge into a refresh callback. onInterceptTouchEvent watches the child's events. It claims the
 * gesture once the drag passes the touch slop in an allowed direction while the subclass reports
 * the child at that edge. onTouchEvent then waits for the release and, if the drag went far
 * enough, sets mRefreshing and calls the listener.
 */
package com.zalsatec.ykds.ctrl.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view and reports a pull past its start or end to an OnRefreshListener2. The
 * pull must be finished with onRefreshComplete before another is reported.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	/**
	 * Set once the intercept decides the gesture is a pull; from then on the events go to
	 * onTouchEvent.
	 */
	private boolean mDragging;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This runs inside the base constructor, before the subclass's own fields are initialised,
		// so createRefreshableView must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh is pending, or in DISABLED mode, the child keeps every touch.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Each new gesture starts undecided.
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// && binds tighter than ||, so each direction is tested as a whole: positive dy is a
			// pull down at the start edge, negative dy a pull up at the end edge.
			if (dy > mTouchSlop && pullStartAllowed() && isReadyForPullStart()
					|| -dy > mTouchSlop && pullEndAllowed() && isReadyForPullEnd()) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		// Returning true steals the rest of the gesture from the child, which then gets a cancel.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			float dy = ev.getY() - mDownY;
			// The release must be more than three slops from the down: with a 24 px slop, more
			// than 72 px. A cancel never refreshes, and without a listener mRefreshing stays
			// false.
			if (action == MotionEvent.ACTION_UP && Math.abs(dy) > mTouchSlop * 3 && mListener != null) {
				mRefreshing = true;
				// The direction comes from the total distance since the down, not from the
				// direction that started the pull.
				if (dy > 0) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}

	private boolean pullStartAllowed() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean pullEndAllowed() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}
}
