/*
 * Draws its text itself with the view's own Paint at a horizontal offset. startScroll resets the
 * offset to the right edge, and each onDraw moves it left by the speed and schedules the next
 * frame until stopScroll.
 */
package com.norvelor.live.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls from right to left at a set speed (pixels per frame) in a set colour. */
public class AutoScrollTextView extends TextView {
	private final Paint mPaint;
	private float mSpeed = 1.0F;
	private float mOffset;
	private boolean mScrolling;

	public AutoScrollTextView(Context context) {
		this(context, null);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = getPaint();
	}

	public void setSpeed(float speed) {
		this.mSpeed = speed;
	}

	public void setARGB(int a, int r, int g, int b) {
		mPaint.setARGB(a, r, g, b);
		invalidate();
	}

	public void startScroll() {
		mScrolling = true;
		mOffset = getWidth();
		invalidate();
	}

	public void stopScroll() {
		mScrolling = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText() == null ? "" : getText().toString();
		// Places the baseline so the top of the text sits at the top padding; ascent is negative.
		float y = getPaddingTop() - mPaint.ascent();
		canvas.drawText(text, mOffset, y, mPaint);
		if (!mScrolling) {
			return;
		}
		mOffset -= mSpeed;
		// Wraps once the text has fully left the view. For example, with width 300 and text 120 px
		// wide, the offset restarts at 300 after passing -120.
		if (mOffset < -mPaint.measureText(text)) {
			mOffset = getWidth();
		}
		postInvalidateOnAnimation();
	}
}
