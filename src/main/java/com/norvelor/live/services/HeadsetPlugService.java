/*
 * Registers a HeadsetPlugReceiver for headset plug broadcasts in onCreate and unregisters it in
 * onDestroy, so the receiver lives exactly as long as the service. START_STICKY asks the system to
 * recreate the service after it is killed, and onBind returning null means clients can start it
 * but never bind to it.
 */
package com.norvelor.live.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zalsatec.ykds.ctrl.receiver.HeadsetPlugReceiver;

/** Keeps a HeadsetPlugReceiver registered for headset plug events while the app runs. */
public class HeadsetPlugService extends Service {
	private HeadsetPlugReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new HeadsetPlugReceiver();
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
