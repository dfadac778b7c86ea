/*
 * Singleton that holds the application context and hands out the customised user-behaviour
 * implementation.
 */
package com.zalsatec.ykds.sys.service.manager;

import android.content.Context;

import com.zalsatec.ykds.sys.service.IUser;

import pelvilix.live.customize.impl.CustomizeUserImpl;

/**
 * 说明：系统配置，提供定制的用户实现
 */
public class SysConfigManager {

	private static SysConfigManager INSTANCE;
	private Context mContext;

	private SysConfigManager(Context pContext) {
		mContext = pContext.getApplicationContext();
	}

	/**
	 * Later calls return the first instance, whatever context they pass.
	 */
	public synchronized static SysConfigManager instanceSysConfig(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new SysConfigManager(pContext);
		}
		return INSTANCE;
	}

	public IUser getUser() {
		// A new implementation object is built on every call, so separate callers do not share its
		// state.
		return new CustomizeUserImpl(mContext);
	}
}
