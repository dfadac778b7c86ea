package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;

/**
 * 内嵌红外 "GIONEEF303": sends through ConsumerIrManager exactly as StandardSource does.
 */
public class GIONEEF303 extends StandardSource {
	private static GIONEEF303 instance;

	private GIONEEF303(Context ctx) {
		super(ctx);
	}

	public static GIONEEF303 instanceGIONEEF303(Context ctx) {
		if (instance == null) {
			instance = new GIONEEF303(ctx);
		}
		return instance;
	}
}
