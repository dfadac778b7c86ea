package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "XIAOMI": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class XIAOMI extends StandardSource {
	private static XIAOMI instance;

	private XIAOMI(Context ctx) {
		super(ctx);
	}

	public static XIAOMI instanceXIAOMI(Context ctx) {
		if (instance == null) {
			instance = new XIAOMI(ctx);
		}
		return instance;
	}
}
