/*
 * Draws a translucent white circle over a RelativeLayout's children that grows from the touch-down
 * point out to the view's larger side over DURATION ms. onTouchEvent records the point and start
 * time, and dispatchDraw draws one frame and schedules the next until that time runs out.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows a ripple spreading from the touch point when pressed.
 */
public class RippleView extends RelativeLayout {

	private static final int DURATION = 300;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x;
	private float y;
	/**
	 * Start time in ms of the running ripple; -1 means none.
	 */
	private long start = -1;

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(60, 255, 255, 255));
		// Clears the flag a ViewGroup sets by default that marks it as drawing nothing of its own.
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A ViewGroup's onTouchEvent runs only for touches no child handled, so a tap on a
		// clickable child starts no ripple.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
			x = event.getX();
			y = event.getY();
			start = System.currentTimeMillis();
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (start < 0) {
			return;
		}
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed >= DURATION) {
			start = -1;
			return;
		}
		// The radius grows linearly: for a 400 × 200 view, 150 ms in gives 400 × 150 / 300 = 200
		// px.
		float radius = Math.max(getWidth(), getHeight()) * elapsed / (float) DURATION;
		canvas.drawCircle(x, y, radius, paint);
		// Asks for the next frame; the loop ends once elapsed reaches DURATION and start is reset.
		postInvalidate();
	}
}
