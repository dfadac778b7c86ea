/*
 * Draws a column of 27 labels, A to Z and "#", spaced evenly over the view's height, and maps a
 * touch's vertical position to one of them. onTouchEvent keeps the index under the finger in
 * choose, onDraw highlights it, and the listener is told whenever that index changes. Lifting the
 * finger or a cancel clears the highlight without calling the listener.
 */
package com.zalsatec.ykds.ctrl.ui.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index down the side of the brand list; touching a letter reports it.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index into LETTERS of the highlighted label; -1 for none.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		if (height == 0) {
			return;
		}
		float single = height / (float) LETTERS.length;
		// Text fills 80% of a cell, capped at 80% of the width: a bar 540 px tall and 30 px wide
		// has 20 px cells and a size of min(16, 24) = 16.
		paint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// The baseline sits 80% of the way down each cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		// Finds the cell under the finger: with a height of 540, y = 105 gives 105 / 540 × 27 =
		// 5.25, which truncates to 5, "F".
		int c = height == 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
		}
		invalidate();
		// Consuming every event, including the down, is what keeps the later moves and the up
		// coming to this view.
		return true;
	}
}
