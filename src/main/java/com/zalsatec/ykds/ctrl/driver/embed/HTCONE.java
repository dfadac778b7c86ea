package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "HTCONE": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class HTCONE extends StandardSource {
	private static HTCONE instance;

	private HTCONE(Context ctx) {
		super(ctx);
	}

	public static HTCONE instanceHTCONE(Context ctx) {
		if (instance == null) {
			instance = new HTCONE(ctx);
		}
		return instance;
	}
}
