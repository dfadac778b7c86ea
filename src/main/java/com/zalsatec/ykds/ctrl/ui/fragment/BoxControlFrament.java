/*
 * Network box panel that maps twelve layout buttons to box key names. The base class also looks in
 * this layout for the bound TV power and input views and the extra-keys grid, and wires them only
 * when they are present.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.BoxRemoteControlDataKey;

/**
 * Network box panel (type 10). Its TV power and input keys send a bound TV remote's keys.
 */
public class BoxControlFrament extends KeyPadControlFrament {

	@SuppressLint("ValidFragment")
	public BoxControlFrament(RemoteControl mRemoteControl) {
		// Hands the remote to the base fragment, which keeps it for sending and binding.
		super(mRemoteControl);
	}

	public BoxControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_box;
	}

	@Override
	protected void initKeys() {
		// Power is added first, so it becomes the large key when the base class builds the
		// matching views.
		addKey(R.id.power_btn, BoxRemoteControlDataKey.POWER.getKey());
		addKey(R.id.home_btn, BoxRemoteControlDataKey.HOME.getKey());
		addKey(R.id.mute_btn, BoxRemoteControlDataKey.MUTE.getKey());
		addKey(R.id.volume_add_btn, BoxRemoteControlDataKey.VOLUME_ADD.getKey());
		addKey(R.id.volume_reduce_btn, BoxRemoteControlDataKey.VOLUME_SUB.getKey());
		addKey(R.id.menu_btn, BoxRemoteControlDataKey.MENU.getKey());
		addKey(R.id.up_btn, BoxRemoteControlDataKey.UP.getKey());
		addKey(R.id.back_btn, BoxRemoteControlDataKey.BACK.getKey());
		addKey(R.id.left_btn, BoxRemoteControlDataKey.LEFT.getKey());
		addKey(R.id.ok_btn, BoxRemoteControlDataKey.OK.getKey());
		addKey(R.id.right_btn, BoxRemoteControlDataKey.RIGHT.getKey());
		// Down is added last, so it sits at index 11 of the base class's button list.
		addKey(R.id.down_btn, BoxRemoteControlDataKey.DOWN.getKey());
	}
}
