/*
 * Binds the set-top box layout's thirteen buttons to set-top box key strings through addKey. The
 * same panel serves the three device types named in the class comment. Layout inflation, presses
 * and the remote are handled by KeyPadControlFrament. This key set is the TV panel's set without
 * the signal key.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;

/**
 * Set-top box panel (types 1, 4 and 11). Its TV power and input keys send a bound TV remote's keys.
 */
public class STBControlFrament extends KeyPadControlFrament {

	@SuppressLint("ValidFragment")
	public STBControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	/**
	 * Android needs this no-argument constructor to re-create the fragment, and it passes no
	 * remote to the base class.
	 */
	public STBControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_stb;
	}

	@Override
	protected void initKeys() {
		addKey(R.id.power_btn, STBRemoteControlDataKey.POWER.getKey());
		addKey(R.id.mute_btn, STBRemoteControlDataKey.MUTE.getKey());
		addKey(R.id.volume_add_btn, STBRemoteControlDataKey.VOLUME_ADD.getKey());
		addKey(R.id.volume_reduce_btn, STBRemoteControlDataKey.VOLUME_SUB.getKey());
		// Channel up and down are mapped here as well as volume, so the box takes both sets of
		// stepping keys.
		addKey(R.id.channel_add_btn, STBRemoteControlDataKey.CHANNEL_ADD.getKey());
		addKey(R.id.channel_reduce_btn, STBRemoteControlDataKey.CHANNEL_SUB.getKey());
		addKey(R.id.menu_btn, STBRemoteControlDataKey.MENU.getKey());
		// The navigation pad is up, left, ok, right and down, next to menu and back.
		addKey(R.id.up_btn, STBRemoteControlDataKey.UP.getKey());
		addKey(R.id.back_btn, STBRemoteControlDataKey.BACK.getKey());
		addKey(R.id.left_btn, STBRemoteControlDataKey.LEFT.getKey());
		addKey(R.id.ok_btn, STBRemoteControlDataKey.OK.getKey());
		addKey(R.id.right_btn, STBRemoteControlDataKey.RIGHT.getKey());
		addKey(R.id.down_btn, STBRemoteControlDataKey.DOWN.getKey());
	}
}
