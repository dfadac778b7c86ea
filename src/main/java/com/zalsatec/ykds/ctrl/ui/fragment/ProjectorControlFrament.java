/*
 * Binds the projector layout's twelve buttons to projector key strings through addKey. Layout
 * inflation, presses and the remote itself are handled by KeyPadControlFrament. Unlike the TV and
 * set-top box panels, this map has no mute key and no channel keys.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;

/**
 * Projector panel (type 5).
 */
public class ProjectorControlFrament extends KeyPadControlFrament {

	@SuppressLint("ValidFragment")
	public ProjectorControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	/**
	 * Android needs this no-argument constructor to re-create the fragment, and it passes no
	 * remote to the base class.
	 */
	public ProjectorControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_projector;
	}

	@Override
	protected void initKeys() {
		// The projector has separate keys for power on and power off, bound to power_btn and
		// power_off_btn.
		addKey(R.id.power_btn, ProjectorRemoteControlDataKey.POWER.getKey());
		addKey(R.id.signal_btn, ProjectorRemoteControlDataKey.SIGNAL.getKey());
		addKey(R.id.power_off_btn, ProjectorRemoteControlDataKey.POWEROFF.getKey());
		addKey(R.id.volume_add_btn, ProjectorRemoteControlDataKey.VOLUME_ADD.getKey());
		addKey(R.id.volume_reduce_btn, ProjectorRemoteControlDataKey.VOLUME_SUB.getKey());
		addKey(R.id.menu_btn, ProjectorRemoteControlDataKey.MENU.getKey());
		// Up, left, ok, right and down form the navigation pad. Menu and back sit beside it.
		addKey(R.id.up_btn, ProjectorRemoteControlDataKey.UP.getKey());
		addKey(R.id.back_btn, ProjectorRemoteControlDataKey.BACK.getKey());
		addKey(R.id.left_btn, ProjectorRemoteControlDataKey.LEFT.getKey());
		addKey(R.id.ok_btn, ProjectorRemoteControlDataKey.OK.getKey());
		addKey(R.id.right_btn, ProjectorRemoteControlDataKey.RIGHT.getKey());
		addKey(R.id.down_btn, ProjectorRemoteControlDataKey.DOWN.getKey());
	}
}
