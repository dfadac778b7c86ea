/*
 * Binds the TV layout's fourteen buttons to TV key strings through addKey. Layout inflation,
 * presses and the remote are handled by KeyPadControlFrament. This map is the set-top box map plus
 * the signal key, which switches the TV's input.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;

/**
 * TV panel (type 2).
 */
public class TVControlFrament extends KeyPadControlFrament {

	@SuppressLint("ValidFragment")
	public TVControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	/**
	 * Android needs this no-argument constructor to re-create the fragment, and it passes no
	 * remote to the base class.
	 */
	public TVControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_tv;
	}

	@Override
	protected void initKeys() {
		addKey(R.id.power_btn, TVRemoteControlDataKey.POWER.getKey());
		// The signal key is the one key this panel has beyond the set-top box map.
		addKey(R.id.signal_btn, TVRemoteControlDataKey.SIGNAL.getKey());
		addKey(R.id.mute_btn, TVRemoteControlDataKey.MUTE.getKey());
		addKey(R.id.volume_add_btn, TVRemoteControlDataKey.VOLUME_ADD.getKey());
		addKey(R.id.volume_reduce_btn, TVRemoteControlDataKey.VOLUME_SUB.getKey());
		addKey(R.id.channel_add_btn, TVRemoteControlDataKey.CHANNEL_ADD.getKey());
		addKey(R.id.channel_reduce_btn, TVRemoteControlDataKey.CHANNEL_SUB.getKey());
		addKey(R.id.menu_btn, TVRemoteControlDataKey.MENU.getKey());
		// The navigation pad is up, left, ok, right and down, next to menu and back.
		addKey(R.id.up_btn, TVRemoteControlDataKey.UP.getKey());
		addKey(R.id.back_btn, TVRemoteControlDataKey.BACK.getKey());
		addKey(R.id.left_btn, TVRemoteControlDataKey.LEFT.getKey());
		addKey(R.id.ok_btn, TVRemoteControlDataKey.OK.getKey());
		addKey(R.id.right_btn, TVRemoteControlDataKey.RIGHT.getKey());
		addKey(R.id.down_btn, TVRemoteControlDataKey.DOWN.getKey());
	}
}
