/*
 * Adds one key to the V3 light map. The layout, the pass that hides unmapped buttons and the
 * on/off tracking all come unchanged from LightV2ControlFrament.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;

/**
 * Colour light (type 8, ui 4): the V3 light plus the colour key.
 */
public class LightV4ControlFrament extends LightV3ControlFrament {

	@SuppressLint("ValidFragment")
	public LightV4ControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public LightV4ControlFrament() {
	}

	@Override
	protected void initKeys() {
		super.initKeys();
		// The V2 and V3 mappings run first, so this version maps 4 + 3 + 1 = 8 keys. That matches
		// the 8 ids in LIGHT_BUTTONS, so the hiding pass in LightV2ControlFrament hides no button
		// here.
		addKey(R.id.multi_color_btn, LightRemoteControlDataKey.MULTICOLOR.getKey());
	}
}
