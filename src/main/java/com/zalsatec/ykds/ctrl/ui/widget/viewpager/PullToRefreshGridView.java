/*
 * Supplies a GridView as the pull-to-refresh child and tells the base class when the grid is
 * scrolled fully to its top or bottom. An empty grid counts as being at both edges, so a pull in
 * either allowed direction can start on it.
 */
package com.zalsatec.ykds.ctrl.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView. The grid takes the XML attributes given to this view
 * (columns, spacing) and an id of its own.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// Replaces any android:id the grid picked up from the shared attrs, so it never carries
		// the wrapper's id.
		gridView.setId(View.generateViewId());
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gv = getRefreshableView();
		return gv.getCount() == 0 || gv.getFirstVisiblePosition() == 0
				&& gv.getChildCount() > 0 && gv.getChildAt(0).getTop() >= gv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gv = getRefreshableView();
		int count = gv.getCount();
		if (count == 0) {
			return true;
		}
		if (gv.getLastVisiblePosition() < count - 1 || gv.getChildCount() == 0) {
			return false;
		}
		View last = gv.getChildAt(gv.getChildCount() - 1);
		// At the bottom when the last item is shown and ends inside the bottom padding: an 800 px
		// grid with 16 px padding needs a bottom of 784 or less.
		return last.getBottom() <= gv.getHeight() - gv.getPaddingBottom();
	}
}
