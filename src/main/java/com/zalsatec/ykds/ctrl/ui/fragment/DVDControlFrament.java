/*
 * DVD panel that maps sixteen buttons to DVD key names. The base class inflates the layout, tags
 * each button with its key and wires its listeners. It also wires the bound TV power and input
 * views when the layout holds them.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;

/**
 * DVD panel (type 3). Its TV power and input keys send a bound TV remote's keys.
 */
public class DVDControlFrament extends KeyPadControlFrament {

	@SuppressLint("ValidFragment")
	public DVDControlFrament(RemoteControl mRemoteControl) {
		// Hands the remote to the base fragment, which binds the keys and sends their codes.
		super(mRemoteControl);
	}

	public DVDControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_dvd;
	}

	@Override
	protected void initKeys() {
		// Power is first in the map, so it is the large key in the matching views and index 0 of
		// the button list.
		addKey(R.id.power_btn, DVDRemoteControlDataKey.POWER.getKey());
		addKey(R.id.mute_btn, DVDRemoteControlDataKey.MUTE.getKey());
		addKey(R.id.previous_btn, DVDRemoteControlDataKey.PREVIOUS.getKey());
		addKey(R.id.play_btn, DVDRemoteControlDataKey.PLAY.getKey());
		addKey(R.id.next_btn, DVDRemoteControlDataKey.NEXT.getKey());
		// Rewind and fast-forward are the only keys here that AudioControlFrament, which uses the
		// same enum, does not map.
		addKey(R.id.rewind_btn, DVDRemoteControlDataKey.REWIND.getKey());
		addKey(R.id.pause_btn, DVDRemoteControlDataKey.PAUSE.getKey());
		addKey(R.id.fast_forward_btn, DVDRemoteControlDataKey.FAST_FORWARD.getKey());
		addKey(R.id.stop_btn, DVDRemoteControlDataKey.STOP.getKey());
		addKey(R.id.menu_btn, DVDRemoteControlDataKey.MENU.getKey());
		addKey(R.id.up_btn, DVDRemoteControlDataKey.UP.getKey());
		addKey(R.id.back_btn, DVDRemoteControlDataKey.BACK.getKey());
		addKey(R.id.left_btn, DVDRemoteControlDataKey.LEFT.getKey());
		addKey(R.id.ok_btn, DVDRemoteControlDataKey.OK.getKey());
		addKey(R.id.right_btn, DVDRemoteControlDataKey.RIGHT.getKey());
		// Last of the sixteen, at index 15.
		addKey(R.id.down_btn, DVDRemoteControlDataKey.DOWN.getKey());
	}
}
