/*
 * Audio panel that names its own layout and maps nine buttons to DVD key names;
 * KeyPadControlFrament then wires each mapped button for press, long press and release.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;

/**
 * Audio / PVR panel (type 13). It shares the DVD key names, as the key labels do.
 */
public class AudioControlFrament extends KeyPadControlFrament {

	/**
	 * Hands the remote this panel controls to the base fragment; the lint suppression covers
	 * Android's rule against non-default fragment constructors.
	 */
	@SuppressLint("ValidFragment")
	public AudioControlFrament(RemoteControl mRemoteControl) {
		super(mRemoteControl);
	}

	/**
	 * No-argument constructor for when the system recreates the fragment; it sets no remote.
	 */
	public AudioControlFrament() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yk_ctrl_fragment_audio;
	}

	@Override
	protected void initKeys() {
		// The mappings go into a LinkedHashMap, so this order is the button order, and power,
		// added first, becomes the large key in the matching views.
		addKey(R.id.power_btn, DVDRemoteControlDataKey.POWER.getKey());
		addKey(R.id.mute_btn, DVDRemoteControlDataKey.MUTE.getKey());
		addKey(R.id.volume_add_btn, DVDRemoteControlDataKey.VOLUME_ADD.getKey());
		addKey(R.id.volume_reduce_btn, DVDRemoteControlDataKey.VOLUME_SUB.getKey());
		addKey(R.id.previous_btn, DVDRemoteControlDataKey.PREVIOUS.getKey());
		addKey(R.id.play_btn, DVDRemoteControlDataKey.PLAY.getKey());
		addKey(R.id.next_btn, DVDRemoteControlDataKey.NEXT.getKey());
		addKey(R.id.pause_btn, DVDRemoteControlDataKey.PAUSE.getKey());
		addKey(R.id.stop_btn, DVDRemoteControlDataKey.STOP.getKey());
	}
}
