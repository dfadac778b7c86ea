package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "SAMSUNG": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class SAMSUNG extends StandardSource {
	private static SAMSUNG instance;

	private SAMSUNG(Context ctx) {
		super(ctx);
	}

	public static SAMSUNG instanceSAMSUNG(Context ctx) {
		if (instance == null) {
			instance = new SAMSUNG(ctx);
		}
		return instance;
	}
}
