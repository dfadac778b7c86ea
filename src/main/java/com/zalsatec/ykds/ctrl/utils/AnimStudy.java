/*
 * Runs one endlessly repeating animation on one view at a time and, in learning mode, also plays a
 * sound and arms the timeout. Every start and stop first calls clear, which cancels the pending
 * timeout and the previous view's animation, so a new start replaces whatever was running.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 说明：按键学习/测试时的按键闪烁动画。学习时超过 STUDY_TIMEOUT 未结束则回调 onFail。
 * stopAnim 的 state：1 成功（提示音2），其它为失败（提示音3）；bgm 为 false 时不出声。
 * startAnim 的 state 为 10 时（一键匹配测试键）用缩放动画，否则用闪烁。
 */
public class AnimStudy {

	private static final long STUDY_TIMEOUT = 15 * 1000;
	private static final int STATE_OSM = 10;

	private Activity mActivity;
	private StudyListener mListener;
	private View mView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Only reports failure; the animation keeps running until stopAnim or another startAnim.
	 */
	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onFail();
			}
		}
	};

	public interface StudyListener {
		void onFail();
	}

	public AnimStudy(Activity pActivity) {
		mActivity = pActivity;
	}

	public void setListener(StudyListener pListener) {
		mListener = pListener;
	}

	public void startAnim(boolean pIsStudy, View pView) {
		startAnim(pIsStudy, pView, 0);
	}

	public void startAnim(boolean pIsStudy, View pView, int pState) {
		clear();
		// This check comes after clear, so a null view or a finishing activity still stops any
		// earlier animation.
		if (pView == null || mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mView = pView;
		Animation _anim;
		if (pState == STATE_OSM) {
			// Grows to 115% around the view's centre.
			_anim = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			_anim = new AlphaAnimation(1f, 0.2f);
		}
		// Each half of the cycle takes 500 ms and reverses forever, so one full pulse is 1 s.
		_anim.setDuration(500);
		_anim.setRepeatCount(Animation.INFINITE);
		_anim.setRepeatMode(Animation.REVERSE);
		mView.startAnimation(_anim);
		if (pIsStudy) {
			SoundPlayUtils.play(1);
			// Posted on the main looper and cancelled by the next clear.
			mHandler.postDelayed(mTimeout, STUDY_TIMEOUT);
		}
	}

	public void stopAnim(int pState, boolean pBgm) {
		clear();
		if (pBgm) {
			SoundPlayUtils.play(pState == 1 ? 2 : 3);
		}
	}

	/**
	 * With nothing running, this only removes a timeout that is not posted.
	 */
	private void clear() {
		mHandler.removeCallbacks(mTimeout);
		if (mView != null) {
			mView.clearAnimation();
			mView = null;
		}
	}
}
