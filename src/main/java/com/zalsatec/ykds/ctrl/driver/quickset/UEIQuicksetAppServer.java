package com.zalsatec.ykds.ctrl.driver.quickset;

import android.content.Context;

import com.zalsatec.ykds.ctrl.driver.embed.UEI;

/**
 * Learning side of the UEI driver (driver code "5"): StudyActivity creates it once with the
 * application context, which readies the QuickSet manager and the UEI driver that sends the codes.
 */
public class UEIQuicksetAppServer {
	private static UEIQuicksetAppServer instance;

	private UEIQuicksetAppServer(Context ctx) {
		UEI.instanceUEI(UEIQuicksetAppManager.getSingleton(ctx).getContext());
	}

	public static synchronized UEIQuicksetAppServer getInstance(Context ctx) {
		if (instance == null) {
			instance = new UEIQuicksetAppServer(ctx);
		}
		return instance;
	}
}
