package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "HUAWEI": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class HUAWEI extends StandardSource {
	private static HUAWEI instance;

	private HUAWEI(Context ctx) {
		super(ctx);
	}

	public static HUAWEI instanceHUAWEI(Context ctx) {
		if (instance == null) {
			instance = new HUAWEI(ctx);
		}
		return instance;
	}
}
