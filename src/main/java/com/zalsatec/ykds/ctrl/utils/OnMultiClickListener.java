/*
 * Passes a click on to onMultiClick only if at least interval ms have passed since the last click
 * it passed on.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.view.View;

/**
 * 说明：防连点：距上次有效点击不足 interval 毫秒的点击被忽略
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

	private final int interval;
	private long lastClickTime = 0;

	public OnMultiClickListener(int interval) {
		this.interval = interval;
	}

	public abstract void onMultiClick(View view);

	@Override
	public void onClick(View view) {
		long _now = System.currentTimeMillis();
		// Ignored clicks leave lastClickTime alone: with an interval of 1000, clicks at t, t + 400
		// and t + 1000 pass the first and the third.
		if (_now - lastClickTime >= interval) {
			lastClickTime = _now;
			onMultiClick(view);
		}
	}
}
