/*
 * Camera panel with just two buttons, power and shutter, mapped to camera key names for the shared
 * keypad base.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.CameraRemoteControlDataKey;

/**
 * Camera panel (type 14).
 */
public class CameraControlFrament extends KeyPadControlFrament {

	@SuppressLint("ValidFragment")
	public CameraControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public CameraControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_camera;
	}

	@Override
	protected void initKeys() {
		addKey(R.id.power_btn, CameraRemoteControlDataKey.POWER.getKey());
		// Shutter is added second, so it gets the small-square tag when matching views are built,
		// and power gets the large one.
		addKey(R.id.shutter_btn, CameraRemoteControlDataKey.SHUTTER.getKey());
	}
}
