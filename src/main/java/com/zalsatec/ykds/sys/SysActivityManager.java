/*
 * Hands out the shared activity-stack manager by delegating to the library's own accessor.
 */
package com.zalsatec.ykds.sys;

import com.norvelor.live.PelvilixActivityManager;

/**
 * 说明：Activity 栈管理，与 PelvilixActivityManager 共用同一组栈
 */
public class SysActivityManager {

	public static PelvilixActivityManager getScreenManager() {
		return PelvilixActivityManager.getScreenManager();
	}
}
