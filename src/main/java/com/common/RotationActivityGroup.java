/*
 * ActivityGroup base that registers a rotation-notice receiver, applies the SDK orientation and
 * registers a connection-type receiver in onCreate, then unregisters both in onDestroy. Unlike
 * RotationActivity, both receivers stay registered for the whole lifetime, including while paused.
 */
package com.common;

import android.app.ActivityGroup;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.receiver.ChangeConnBroadcastReceiver;
import com.zalsatec.ykds.ctrl.receiver.RotationBroadcastReceiver;

/**
 * 封装屏幕旋转的Activity
 */
public class RotationActivityGroup extends ActivityGroup {
	protected String TAG = RotationFragmentActivity.class.getSimpleName();
	private RotationBroadcastReceiver mRotationBroadcastReceiver;
	private ChangeConnBroadcastReceiver audioPlugReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册屏幕旋转监听广播
		mRotationBroadcastReceiver = new RotationBroadcastReceiver();
		registerReceiver(mRotationBroadcastReceiver, new IntentFilter(
				"com.zalsatec.ctrl.demo.activity.rotation"));
		// 设置屏幕旋转
		YkanSDKManager.setRequestedOrientationByScreenReverse(this);
		// 注册音频广播
		registerHeadsetPlugReceiver();
	}

	@Override
	protected void onDestroy() {
		if (!Utility.isEmpty(mRotationBroadcastReceiver))
			unregisterReceiver(mRotationBroadcastReceiver);
		if (!Utility.isEmpty(audioPlugReceiver))
			unregisterReceiver(audioPlugReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 注册音频插拔广播
	 */

	private void registerHeadsetPlugReceiver() {
		// Created once in onCreate; onDestroy relies on this field to unregister it.
		audioPlugReceiver = new ChangeConnBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalsatec.ykds.con_type");
		registerReceiver(audioPlugReceiver, filter);

	}

}
