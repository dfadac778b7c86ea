/*
 * Returns, for each of seven device kinds, the key names a panel shows in fixed places, read from
 * that kind's key enum through RemoteControlKeyMapUtil.keysOf. Every getter builds a new list on
 * each call, in the enum's declaration order, so a caller that changes one result does not affect
 * later calls.
 */
package com.zalsatec.ykds.ctrl.utils;

import com.zalsatec.ykds.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.TVRemoteControlDataKey;

import java.util.List;

/**
 * 说明：各类面板上固定显示的按键名；不在列表中的按键放到扩展按键里
 */
public class ExpandKeyListUtil {

	public ExpandKeyListUtil(int deviceType) {
	}

	/**
	 * keysOf throws IllegalStateException when an enum constant has no public, no-argument getKey,
	 * so every getter fails the same way for such an enum.
	 */
	public List<String> getmSTBList() {
		return RemoteControlKeyMapUtil.keysOf(STBRemoteControlDataKey.values());
	}

	public List<String> getmTVList() {
		return RemoteControlKeyMapUtil.keysOf(TVRemoteControlDataKey.values());
	}

	public List<String> getmDVDList() {
		return RemoteControlKeyMapUtil.keysOf(DVDRemoteControlDataKey.values());
	}

	public List<String> getmProList() {
		return RemoteControlKeyMapUtil.keysOf(ProjectorRemoteControlDataKey.values());
	}

	public List<String> getmFanList() {
		return RemoteControlKeyMapUtil.keysOf(FannerRemoteControlDataKey.values());
	}

	public List<String> getmSweperList() {
		return RemoteControlKeyMapUtil.keysOf(SweeperRemoteControlDataKey.values());
	}

	public List<String> getmAirPurifierList() {
		return RemoteControlKeyMapUtil.keysOf(AirPurifierRemoteControlDataKey.values());
	}
}
