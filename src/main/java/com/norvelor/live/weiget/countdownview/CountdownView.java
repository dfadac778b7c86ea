/*
 * Runs an Android CountDownTimer that ticks every 100 ms and routes each tick through updateShow,
 * which sets the text and fires the interval listener. On detach the timer is cancelled and the
 * end time is kept on the elapsed-realtime clock; on reattach the count restarts from whatever is
 * left, so time spent off screen still counts.
 */
package com.norvelor.live.weiget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/** Shows the time left as HH:MM:SS and counts down, calling back at a set interval and at the end. */
public class CountdownView extends TextView {
	private CountDownTimer mTimer;
	private long mRemainTime;
	private OnCountdownEndListener mOnCountdownEndListener;
	private OnCountdownIntervalListener mOnCountdownIntervalListener;
	private long mInterval;
	private long mPreviousIntervalCallbackTime;
	/**
	 * The elapsed-realtime moment the count should end, kept while detached; 0 means there is
	 * nothing to resume.
	 */
	private long mDetachedEndTime;

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	public interface OnCountdownIntervalListener {
		void onInterval(CountdownView cv, long remainTime);
	}

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Starts counting down from millisecond ms (a running count is replaced). */
	public void start(long millisecond) {
		stop();
		if (millisecond <= 0) {
			return;
		}
		// Interval callbacks are measured from the starting value, so the first one comes one
		// interval after start.
		mPreviousIntervalCallbackTime = millisecond;
		updateShow(millisecond);
		mTimer = new CountDownTimer(millisecond, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				updateShow(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				updateShow(0);
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		mTimer.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mDetachedEndTime > 0) {
			long left = mDetachedEndTime - SystemClock.elapsedRealtime();
			// If the end passed while detached, 1 ms is used instead so start still runs the timer
			// and the end listener fires.
			start(Math.max(left, 1));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			// mRemainTime is the last tick's value, so the resumed count may be up to one tick
			// late.
			long end = SystemClock.elapsedRealtime() + mRemainTime;
			stop();
			// Set after stop(), because stop clears mDetachedEndTime.
			mDetachedEndTime = end;
		}
	}

	public void stop() {
		mDetachedEndTime = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.mOnCountdownEndListener = listener;
	}

	public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
		this.mInterval = interval;
		this.mOnCountdownIntervalListener = listener;
	}

	private void updateShow(long ms) {
		mRemainTime = ms;
		long seconds = ms / 1000;
		// For example, 3725000 ms is 3725 s and shows 01:02:05.
		setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		// With interval 1000 and a start of 10000, the first callback comes at the first tick at
		// or below 9000.
		if (mInterval > 0 && mOnCountdownIntervalListener != null
				&& mPreviousIntervalCallbackTime - ms >= mInterval) {
			mPreviousIntervalCallbackTime = ms;
			mOnCountdownIntervalListener.onInterval(this, ms);
		}
	}
}
