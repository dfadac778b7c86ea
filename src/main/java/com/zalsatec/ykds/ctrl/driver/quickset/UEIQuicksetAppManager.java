/*
 * Process-wide holder of the application context, alongside the QuickSet package name constant.
 */
package com.zalsatec.ykds.ctrl.driver.quickset;

import android.content.Context;

/**
 * UEI QuickSet 应用：UEI 类手机（uei、lg、uei_letv、oppo）的红外库由该应用提供，
 * DeviceDriverManager 只在它已安装时才把设备当作 UEI。
 */
public class UEIQuicksetAppManager {
	public static final String UEICONTROLPACKAGE = "com.uei.control";
	private static UEIQuicksetAppManager singleton;
	private Context ctx;

	private UEIQuicksetAppManager(Context ctx) {
		this.ctx = ctx.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later calls return the same object and ignore their
	 * argument.
	 */
	public static synchronized UEIQuicksetAppManager getSingleton(Context ctx) {
		if (singleton == null) {
			singleton = new UEIQuicksetAppManager(ctx);
		}
		return singleton;
	}

	public Context getContext() {
		return ctx;
	}
}
