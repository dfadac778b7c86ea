// Stand-in for Umeng push's PushAgent (com.umeng, not served by any registry): push is not
// rebuilt; every call is a no-op.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void setDebugMode(boolean debug) {
	}

	public void onAppStart() {
	}
}
