/*
 * Reads and sets the music-stream volume through AudioManager and picks a per-device default
 * volume from a JSON list in a raw resource. getDefaultStrength passes the string from
 * readVolConfig to getVolParams, then matches the device model against each entry's
 * comma-separated lists of exact and substring model names. The class keeps no state, and each
 * method looks up AudioManager again.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.VolParams;
import com.zalsatec.ykds.sys.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class AudioUtil {

	public static int getDefaultStrength(Context context) {
		// 获取声音管理器对象
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 默认取最大音量减一
		int currentVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1;
		// 加载Raw 资源里面的配置文件vol_config

		List<VolParams> volParams = getVolParams(readVolConfig(context));
		// Tokens are compared as written after splitting, so only uppercase tokens can match this
		// uppercased model, and a space after a comma stays part of the token.
		String model = Build.MODEL.toUpperCase(Locale.getDefault());
		// The loop does not break on a match, so the last matching entry wins: if entries 0 and 2
		// both match, entry 2's defaultVol is returned. With no match, the max-minus-one value
		// stays.
		for (int i = 0; i < volParams.size(); i++) {
			String modelEquals = volParams.get(i).getModelEquals();
			String modelContain = volParams.get(i).getModelContain();
			if (!Utility.isEmpty(modelEquals)) {
				String[] equaList = modelEquals.split(",");
				for (String string : equaList) {
					if (model.equals(string)) {
						currentVolume = volParams.get(i).getDefaultVol();
					}
				}

			}
			if (!Utility.isEmpty(modelContain)) {
				String[] containList = modelContain.split(",");
				for (String string : containList) {
					if (model.contains(string)) {
						currentVolume = volParams.get(i).getDefaultVol();
					}
				}
			}
		}
		return currentVolume;

	}

	/**
	 * 安卓系统音量最大值
	 * 
	 * @param context
	 * @return
	 */
	public static int getAudioMax(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 设置系统音量
	 * 
	 * @param context
	 * @param iVol
	 */
	public static void setSystemVolume(Context context, int iVol) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Setting only on a change keeps FLAG_SHOW_UI from popping up the volume panel when the
		// level is already right.
		if (am.getStreamVolume(AudioManager.STREAM_MUSIC) != iVol) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, iVol, AudioManager.FLAG_SHOW_UI);
		}

	}

	/**
	 * 设置系统音量
	 * 
	 * @param context
	 * @param iVol
	 */
	public static void setExitSystemVolume(Context context, int iVol) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am.getStreamVolume(AudioManager.STREAM_MUSIC) != iVol) {
			// Same check as setSystemVolume, but passing no flags changes the level without
			// showing any volume UI.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, iVol, 0);
		}

	}

	/**
	 * 当前系统音量
	 * 
	 * @param context
	 * @return
	 */
	public static int getFistAudioMax(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static String readVolConfig(Context context) {
		InputStream in = null;
		ByteArrayOutputStream bytes = null;
		StringBuffer sb = new StringBuffer();
		byte[] buffer = new byte[8192];

		try {
			in = context.getResources().openRawResource(R.raw.vol_config);
			bytes = new ByteArrayOutputStream();
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			// Appending the stream adds its toString(), which decodes the bytes with the platform
			// default charset. This runs only after the full read, so an IOException before it
			// leaves an empty string to return.
			sb.append(bytes);

			in.close();
			bytes.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (bytes != null) {
					bytes.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * json转List <VolParams>
	 * 
	 * @param vloConfigStr
	 * @return
	 */
	public static List<VolParams> getVolParams(String vloConfigStr) {
		// The anonymous TypeToken subclass keeps the List<VolParams> element type, which Gson
		// would otherwise lose to erasure.
		Type type = new TypeToken<List<VolParams>>() {
		}.getType();
		List<VolParams> volParams = JsonUtil.parseObjecta(vloConfigStr, type);
		return volParams;
	}
}
