package com.norvelor.live.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Fetches the set-top-box remote of the provider just chosen (for the stored city) and updates
 * the local remote with its keys; the work is DownLoadDataThread's. Sends 13 to the handler when
 * done.
 */
public class RemoteControlThread extends DownLoadDataThread {
	public static final int DONE = 13;
	private final Handler mHandler;

	public RemoteControlThread(Activity activity, Handler handler) {
		super(YKanDataUtils.getProvider(activity), activity);
		this.mHandler = handler;
	}

	@Override
	public void run() {
		super.run();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(DONE);
		}
	}
}
