// Stand-in for Umeng's UMConfigure (com.umeng, not served by any registry): analytics set-up is
// not rebuilt; a no-op.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static void init(Context context, int deviceType, String pushSecret) {
	}
}
