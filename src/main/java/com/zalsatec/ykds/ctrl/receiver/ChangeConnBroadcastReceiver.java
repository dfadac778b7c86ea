package com.zalsatec.ykds.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.sys.utils.Logger;

/**
 * 连接方式切换：CON_TYPE carries CON_TYPE_STATUS 0 (none), 1 (audio) or 2 (audio two), also the
 * stored status SplashActivity sends at start. The audio driver flags follow it, so
 * DeviceDriverManager routes IR codes to the chosen dongle.
 */
public class ChangeConnBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ReceiverContants.CON_TYPE.equals(intent.getAction())) {
			return;
		}
		int status = intent.getIntExtra(ReceiverContants.CON_TYPE_STATUS, ReceiverContants.AUDIOALLFALSE);
		Logger.e("ChangeConnBroadcastReceiver", "status:" + status);
		DriverAudio.CONN_STATUS = status == ReceiverContants.AUDIOTRUE;
		DriverAudioTwo.CONN_STATUS = status == ReceiverContants.AUDIOTWOTRUE;
	}
}
