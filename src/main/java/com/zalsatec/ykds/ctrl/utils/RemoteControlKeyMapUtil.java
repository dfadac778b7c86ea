/*
 * Builds, for each of eleven device kinds, a map from every key of that kind's enum to a Chinese
 * display name. A static table, filled once from alternating key and name strings, supplies the
 * names. keysOf reads each enum constant's key through reflection, and mapOf joins the two,
 * keeping a key as its own name when the table has no entry for it.
 */
package com.zalsatec.ykds.ctrl.utils;

import com.zalsatec.ykds.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.CameraRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：各类设备按键名（getKey()）到中文名称的对照表
 */
public class RemoteControlKeyMapUtil {

	/**
	 * Shared by all instances and filled once when the class loads; it is only read afterwards.
	 */
	private static final HashMap<String, String> NAMES = new HashMap<String, String>();

	static {
		// Entries alternate key and name, and several keys share a name, such as "signal" and
		// "source", or "speed" and "fanspeed"; if a key appeared twice, the later pair would win.
		String[] _pairs = { "power", "电源", "poweroff", "关机", "tvpower", "电视电源", "signal", "信号源",
				"source", "信号源", "mute", "静音", "vol+", "音量+", "vol-", "音量-", "ch+", "频道+", "ch-", "频道-",
				"menu", "菜单", "up", "上", "down", "下", "left", "左", "right", "右", "ok", "确定", "back", "返回",
				"home", "主页", "prev", "上一曲", "next", "下一曲", "play", "播放", "pause", "暂停", "stop", "停止",
				"rewind", "快退", "forward", "快进", "speed", "风速", "mode", "模式", "shake", "摇头", "timer", "定时",
				"aircon", "空调", "on", "开", "off", "关", "h4", "4小时", "h8", "8小时", "multicolor", "多彩",
				"light+", "亮度+", "light-", "亮度-", "shutter", "快门", "fanspeed", "风速", "sleep", "睡眠",
				"sterilize", "杀菌", "anion", "负离子" };
		// Steps two at a time and stops before a trailing key with no name, so it never reads past
		// the end of the array.
		for (int i = 0; i + 1 < _pairs.length; i += 2) {
			NAMES.put(_pairs[i], _pairs[i + 1]);
		}
	}

	public RemoteControlKeyMapUtil(int deviceType) {
	}

	/** 枚举各项的 getKey() */
	static List<String> keysOf(Enum<?>[] pValues) {
		List<String> _keys = new ArrayList<String>();
		for (Enum<?> _value : pValues) {
			try {
				// Reflection lets one method serve every key enum; the result is cast to String,
				// so getKey must return one.
				_keys.add((String) _value.getClass().getMethod("getKey").invoke(_value));
			} catch (ReflectiveOperationException e) {
				// A missing, inaccessible or failing getKey reaches callers as an unchecked
				// IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
		return _keys;
	}

	private static HashMap<String, String> mapOf(Enum<?>[] pValues) {
		HashMap<String, String> _map = new HashMap<String, String>();
		for (String _key : keysOf(pValues)) {
			// "vol+" maps to "音量+", while a key with no table entry, such as "xyz", maps to "xyz";
			// duplicate keys within one enum collapse into one entry.
			_map.put(_key, NAMES.containsKey(_key) ? NAMES.get(_key) : _key);
		}
		return _map;
	}

	/**
	 * Each getter builds a fresh map on every call; this one covers the STB key enum.
	 */
	public HashMap<String, String> getRemoteControlDataKeyEnumsMap() {
		return mapOf(STBRemoteControlDataKey.values());
	}

	public HashMap<String, String> getTVemoteControlDataKeyMap() {
		return mapOf(TVRemoteControlDataKey.values());
	}

	public HashMap<String, String> getDVDRemoteControlDataKey() {
		return mapOf(DVDRemoteControlDataKey.values());
	}

	public HashMap<String, String> getProjectorRemoteControlDataKey() {
		return mapOf(ProjectorRemoteControlDataKey.values());
	}

	public HashMap<String, String> getFannerRemoteControlDataKey() {
		return mapOf(FannerRemoteControlDataKey.values());
	}

	public HashMap<String, String> getAirConditionRemoteControlDataKey() {
		return mapOf(AirConditionRemoteControlDataKey.values());
	}

	public HashMap<String, String> getLightRemoteControlDataKey() {
		return mapOf(LightRemoteControlDataKey.values());
	}

	public HashMap<String, String> getBoxRemoteControlDataKey() {
		return mapOf(BoxRemoteControlDataKey.values());
	}

	public HashMap<String, String> getmSweeperRemoteControlDataKey() {
		return mapOf(SweeperRemoteControlDataKey.values());
	}

	public HashMap<String, String> getmCameraRemoteControlDataKeyMap() {
		return mapOf(CameraRemoteControlDataKey.values());
	}

	public HashMap<String, String> getmAirPurifierRemoteControlDataKeyMap() {
		return mapOf(AirPurifierRemoteControlDataKey.values());
	}
}
