/*
 * Plays short interface sounds from a single static SoundPool. init loads three raw sounds into
 * the pool and must run before play, which starts a sound by its pool ID.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.suncamgle.live.R;

public class SoundPlayUtils
{
	/**
	 * Up to 10 streams can play at once on the system audio stream.
	 */
	public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	static Context mContext;
	public static SoundPlayUtils soundPlayUtils;

	public static SoundPlayUtils init(Context context)
	{
		if (soundPlayUtils == null)
		{
			soundPlayUtils = new SoundPlayUtils();
		}
		mContext = context;
		// The IDs that load returns are not kept, and every call to init loads all three sounds
		// again.
		mSoundPlayer.load(mContext, R.raw.tink, 1);
		mSoundPlayer.load(mContext, R.raw.tink2, 1);
		mSoundPlayer.load(mContext, R.raw.error, 1);
		return soundPlayUtils;
	}

	public static void play(int soundID)
	{
		// Plays at full left and right volume, with priority 0, no looping and normal speed.
		mSoundPlayer.play(soundID, 1, 1, 0, 0, 1);
	}

}
