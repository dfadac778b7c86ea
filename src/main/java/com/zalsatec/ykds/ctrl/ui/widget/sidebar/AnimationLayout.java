/*
 * Lays out a sidebar and a content view, hiding the sidebar while closed and moving the content
 * right by the sidebar's measured width while open. toggleSidebar, openSidebar and closeSidebar
 * only flip mOpened, request a new layout and notify the listener. onLayout then reads mOpened to
 * place both children, and onInterceptTouchEvent uses it to let the listener claim a press on the
 * shifted content.
 */
package com.zalsatec.ykds.ctrl.ui.widget.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A side menu layout: its first child is the sidebar, its second the content. Opening slides the
 * content right by the sidebar's width; a touch on the content while open asks the listener.
 */
public class AnimationLayout extends ViewGroup {

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		/**
		 * Returning true makes this layout intercept the gesture, so the content never receives
		 * it.
		 */
		boolean onContentTouchedWhenOpening();
	}

	private Listener mListener;
	/**
	 * Read by onLayout and onInterceptTouchEvent; changed only by openSidebar and closeSidebar.
	 */
	private boolean mOpened;

	public AnimationLayout(Context context) {
		this(context, null);
	}

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void toggleSidebar() {
		if (mOpened) {
			closeSidebar();
		} else {
			openSidebar();
		}
	}

	/** Does nothing when already open, so the listener may call it back. */
	public void openSidebar() {
		if (mOpened) {
			return;
		}
		mOpened = true;
		requestLayout();
		if (mListener != null) {
			mListener.onSidebarOpened();
		}
	}

	/**
	 * Same guard as openSidebar: a call while already closed neither relays out nor notifies.
	 */
	public void closeSidebar() {
		if (!mOpened) {
			return;
		}
		mOpened = false;
		requestLayout();
		if (mListener != null) {
			mListener.onSidebarClosed();
		}
	}

	/**
	 * With fewer than two children there is no sidebar, and the only child, if any, is treated as
	 * the content.
	 */
	private View getSidebar() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getContent() {
		return getChildAt(getChildCount() > 1 ? 1 : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View sidebar = getSidebar();
		if (sidebar != null) {
			// The sidebar may take at most three quarters of the width (up to 810 px of 1080) and
			// exactly the full height.
			sidebar.measure(MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		View content = getContent();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View sidebar = getSidebar();
		int offset = 0;
		if (sidebar != null) {
			sidebar.layout(0, 0, sidebar.getMeasuredWidth(), sidebar.getMeasuredHeight());
			// When closed, the sidebar stays laid out but is INVISIBLE, so it does not draw.
			sidebar.setVisibility(mOpened ? VISIBLE : INVISIBLE);
			offset = mOpened ? sidebar.getMeasuredWidth() : 0;
		}
		View content = getContent();
		if (content != null) {
			// The content keeps its full width when shifted, so with an offset of 810 in a
			// 1080-wide layout only its left 270 px stay on screen.
			content.layout(offset, 0, offset + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getContent();
		// Only a down at or right of the content's left edge counts; touches over the sidebar are
		// passed on normally.
		if (mOpened && content != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= content.getLeft()) {
			return mListener != null && mListener.onContentTouchedWhenOpening();
		}
		return false;
	}
}
