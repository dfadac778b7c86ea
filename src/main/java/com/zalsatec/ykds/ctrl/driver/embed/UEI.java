package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "UEI": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class UEI extends StandardSource {
	private static UEI instance;

	private UEI(Context ctx) {
		super(ctx);
	}

	public static UEI instanceUEI(Context ctx) {
		if (instance == null) {
			instance = new UEI(ctx);
		}
		return instance;
	}
}
