package com.zalsatec.ykds.ctrl.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsatec.ykds.ctrl.api.YkanSDKManager;

/**
 * YkanSDKManager.setScreenReverse broadcasts the rotation action after storing the setting; the
 * activity that registered this receiver applies the new orientation.
 */
public class RotationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context instanceof Activity) {
			YkanSDKManager.setRequestedOrientationByScreenReverse((Activity) context);
		}
	}
}
