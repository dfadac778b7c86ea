package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "Above": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class Above extends StandardSource {
	private static Above instance;

	private Above(Context ctx) {
		super(ctx);
	}

	public static Above instanceAbove(Context ctx) {
		if (instance == null) {
			instance = new Above(ctx);
		}
		return instance;
	}
}
