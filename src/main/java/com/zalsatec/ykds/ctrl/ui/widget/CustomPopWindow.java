/*
 * Wraps a PopupWindow that PopupWindowBuilder configures: a content view, a width and a height.
 * showAtLocation measures the given content view and shifts the dropdown left so the popup's right
 * edge lines up with the anchor's right edge. dissmiss closes the popup only when it is showing.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup menu built with PopupWindowBuilder and dropped under an anchor view, its right edge on
 * the anchor's right edge. A tap outside closes it.
 */
public class CustomPopWindow {

	private final PopupWindow mPopupWindow;

	private CustomPopWindow(PopupWindowBuilder builder) {
		// Passing true makes the window focusable, so it takes key and touch focus while it is
		// open.
		mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height, true);
		// A background is set, here a transparent one, so that taps outside the window can close
		// it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	public CustomPopWindow showAtLocation(View anchor, View contentView) {
		// The view is measured with no limits to get its natural width before it is shown.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For an anchor 300 px wide and content 200 px wide, x = 100. That offset puts both right
		// edges on the same line. Content wider than the anchor gives a negative x and extends the
		// popup to the left.
		int x = anchor.getWidth() - contentView.getMeasuredWidth();
		mPopupWindow.showAsDropDown(anchor, x, 0);
		return this;
	}

	public void dissmiss() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public static class PopupWindowBuilder {
		private final Context mContext;
		private View view;
		private int width;
		private int height;

		public PopupWindowBuilder(Context context) {
			this.mContext = context;
		}

		public PopupWindowBuilder setView(View view) {
			this.view = view;
			return this;
		}

		public PopupWindowBuilder size(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public CustomPopWindow create() {
			if (view == null) {
				// If no view was set, an empty placeholder view is used so the PopupWindow always
				// has content.
				view = new View(mContext);
			}
			return new CustomPopWindow(this);
		}
	}
}
