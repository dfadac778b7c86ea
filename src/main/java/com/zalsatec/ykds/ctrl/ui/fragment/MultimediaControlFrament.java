/*
 * Binds the six buttons of the multimedia layout to multimedia key strings through addKey.
 * Everything else, including what a press does, comes from KeyPadControlFrament.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.MultimediaRemoteControlDataKey;

/**
 * Multimedia panel (type 17).
 */
public class MultimediaControlFrament extends KeyPadControlFrament {

	/**
	 * This constructor hands the remote to KeyPadControlFrament. The lint check on fragments with
	 * argument constructors is silenced for it.
	 */
	@SuppressLint("ValidFragment")
	public MultimediaControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	/**
	 * Android needs a public no-argument constructor to re-create the fragment. This one passes no
	 * remote to the base class.
	 */
	public MultimediaControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_multimedia;
	}

	@Override
	protected void initKeys() {
		// Each line ties one layout button id to the key string of one multimedia enum constant.
		addKey(R.id.previous_btn, MultimediaRemoteControlDataKey.PREVIOUS.getKey());
		addKey(R.id.play_btn, MultimediaRemoteControlDataKey.PLAY.getKey());
		addKey(R.id.next_btn, MultimediaRemoteControlDataKey.NEXT.getKey());
		addKey(R.id.volume_reduce_btn, MultimediaRemoteControlDataKey.VOLUME_SUB.getKey());
		addKey(R.id.mute_btn, MultimediaRemoteControlDataKey.MUTE.getKey());
		addKey(R.id.volume_add_btn, MultimediaRemoteControlDataKey.VOLUME_ADD.getKey());
	}
}
