package com.norvelor.live.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.common.Utility;

/**
 * Checks every 2 s whether the app is in the background. isNeedShow holds the last answer, so the
 * home screen resumed right after a return from the background offers the connection choice;
 * the next check clears it.
 */
public class CheckBgService extends Service {
	private static final long CHECK_INTERVAL = 2000;
	public static boolean isNeedShow = false;
	private final Handler mHandler = new Handler();

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			isNeedShow = Utility.isAppIsInBackground(CheckBgService.this);
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.postDelayed(mCheck, CHECK_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
