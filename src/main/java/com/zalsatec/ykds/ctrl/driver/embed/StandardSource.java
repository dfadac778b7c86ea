/*
 * Sends infrared codes through the platform consumer-IR emitter, one shared instance per class
 * built from the application context. Only text codes are sent; byte codes, learning, closing and
 * connection requests return false, 0 or do nothing, and the connection status reflects whether an
 * emitter is present.
 */
package com.zalsatec.ykds.ctrl.driver.embed;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Handler;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.sys.utils.Logger;

/**
 * 标准内嵌红外：通过 android.hardware.ConsumerIrManager 发射。
 * The decoded code "r,freq,d1,d2,…" holds durations in carrier cycles; the emitter takes
 * microseconds, so each becomes d * 1000000 / freq. The other embedded drivers extend this class.
 */
public class StandardSource extends Devices {
	private static String TAG = StandardSource.class.getSimpleName();
	private static StandardSource standardSource;
	protected ConsumerIrManager irManager;

	protected StandardSource(Context ctx) {
		irManager = (ConsumerIrManager) ctx.getApplicationContext()
				.getSystemService(Context.CONSUMER_IR_SERVICE);
		Logger.i(TAG, "canUse : " + bCanUse());
	}

	public static StandardSource instanceStandardSource(Context ctx) {
		if (standardSource == null) {
			standardSource = new StandardSource(ctx);
		}
		return standardSource;
	}

	@Override
	public boolean sendCMD(String cmdCode) {
		if (!bCanUse() || Utility.isEmpty(cmdCode)) {
			return false;
		}
		int[] codes = Utility.String2Int(cmdCode);
		// Needs the carrier and at least one duration; codes[0] is skipped, and a zero or negative
		// frequency would divide by zero below.
		if (codes.length < 3 || codes[1] <= 0) {
			return false;
		}
		int freq = codes[1];
		int[] pattern = new int[codes.length - 2];
		for (int i = 0; i < pattern.length; i++) {
			// Widened to long because a count above 2147 times 1000000 overflows int; e.g. 342
			// cycles at 38000 Hz gives 342000000 / 38000 = 9000 µs.
			pattern[i] = (int) ((long) codes[i + 2] * 1000000L / freq);
		}
		try {
			irManager.transmit(freq, pattern);
		} catch (Exception e) {
			// Any failure from the emitter is logged and reported as false.
			Logger.e(TAG, "transmit:" + e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public boolean sendCMD(byte[] cmdCode) {
		return false;
	}

	@Override
	public boolean startLearn(String remoteType, String FavorId) {
		return false;
	}

	@Override
	public int learnStop() {
		return 0;
	}

	@Override
	public void setConnStatus(int status) {
		this.connStatus = status;
	}

	@Override
	public int getConnStatus() {
		// Ignores connStatus and reports 1 whenever an emitter is present, else 0.
		return bCanUse() ? 1 : 0;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public boolean bCanUse() {
		return irManager != null && irManager.hasIrEmitter();
	}

	@Override
	public boolean close() {
		return false;
	}

	@Override
	public void setHandler(Handler mHandler) {
	}

	@Override
	public void reqConnDevice(Handler mHandler) {
	}
}
