package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "YkanDriver": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class YkanDriver extends StandardSource {
	private static YkanDriver instance;

	private YkanDriver(Context ctx) {
		super(ctx);
	}

	public static YkanDriver instanceYkanDriver(Context ctx) {
		if (instance == null) {
			instance = new YkanDriver(ctx);
		}
		return instance;
	}
}
