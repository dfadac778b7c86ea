package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that does not page by swiping; touches go on to its pages. Pages change only
 * through setCurrentItem.
 */
public class NoScrollDisPatchViewPager extends ViewPager {

	public NoScrollDisPatchViewPager(Context context) {
		super(context);
	}

	public NoScrollDisPatchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}
}
