package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;

/**
 * Dimmable light (type 8, ui 2): on, off, brighter, dimmer. The on/off state is kept on the remote
 * as is_switch, as the home grid reads it. V3 and V4 add keys; buttons of the shared layout that a
 * version lacks are hidden.
 */
public class LightV2ControlFrament extends KeyPadControlFrament {

	private static final int[] LIGHT_BUTTONS = { R.id.on_btn, R.id.off_btn, R.id.bright_add_btn,
			R.id.bright_reduce_btn, R.id.mode_btn, R.id.multi_color_btn, R.id.fourh_btn, R.id.eighth_btn };

	@SuppressLint("ValidFragment")
	public LightV2ControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	public LightV2ControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_light_v2;
	}

	@Override
	protected void initKeys() {
		addKey(R.id.on_btn, LightRemoteControlDataKey.POWER.getKey());
		addKey(R.id.off_btn, LightRemoteControlDataKey.POWEROFF.getKey());
		addKey(R.id.bright_add_btn, LightRemoteControlDataKey.BRIGHT_ADD.getKey());
		addKey(R.id.bright_reduce_btn, LightRemoteControlDataKey.BRIGHT_SUB.getKey());
	}

	/** Hides the layout's light buttons this version does not map to a key. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for (int id : LIGHT_BUTTONS) {
			View btn = mLinearLayout.findViewById(id);
			if (btn.getTag(R.id.key_btn) == null) {
				btn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onKeyPressed(String key) {
		if (LightRemoteControlDataKey.POWER.getKey().equals(key)) {
			setSwitch(true);
		} else if (LightRemoteControlDataKey.POWEROFF.getKey().equals(key)) {
			setSwitch(false);
		}
	}
}
