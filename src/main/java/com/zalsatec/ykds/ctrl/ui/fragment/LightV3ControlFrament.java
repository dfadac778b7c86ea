package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;

/**
 * Light with modes and timers (type 8, ui 3): the dimmable light plus mode, 4 h and 8 h.
 */
public class LightV3ControlFrament extends LightV2ControlFrament {

	@SuppressLint("ValidFragment")
	public LightV3ControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public LightV3ControlFrament() {
	}

	@Override
	protected void initKeys() {
		super.initKeys();
		addKey(R.id.mode_btn, LightRemoteControlDataKey.MODE.getKey());
		addKey(R.id.fourh_btn, LightRemoteControlDataKey.H4.getKey());
		addKey(R.id.eighth_btn, LightRemoteControlDataKey.H8.getKey());
	}
}
