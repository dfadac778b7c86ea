// Stand-in for Croller (com.sdsmdg.harjot.crollerTest, not served by any registry): a round dial
// View with a progress from 0 to 100. Dragging around the centre sets the progress clockwise from
// the bottom; the listener hears the touch start, each change, and the touch end.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This dial reads none of the XML attributes that the library's Croller takes and offers no setter
 * for its range or look. Its progress therefore stays between 0 and 100, drawn with fixed colours
 * and stroke.
 */
public class Croller extends View {
	private static final int MAX = 100;
	private static final float START_ANGLE = 90;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private OnCrollerChangeListener listener;

	public Croller(Context context) {
		super(context);
	}

	public Croller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Croller(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnCrollerChangeListener(OnCrollerChangeListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		int p = Math.max(0, Math.min(MAX, progress));
		if (p == this.progress) return;
		this.progress = p;
		if (listener != null) listener.onProgressChanged(this, p);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, START_ANGLE, 360, false, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		canvas.drawArc(oval, START_ANGLE, 360f * progress / MAX, false, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled()) return false;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				if (listener != null) listener.onStartTrackingTouch(this);
				setProgressAt(e.getX(), e.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				setProgressAt(e.getX(), e.getY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) listener.onStopTrackingTouch(this);
				return true;
		}
		return super.onTouchEvent(e);
	}

	private void setProgressAt(float x, float y) {
		double deg = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) - START_ANGLE;
		while (deg < 0) deg += 360;
		setProgress((int) Math.round(deg / 360 * MAX));
	}
}
