// Stand-in for Umeng analytics' MobclickAgent (com.umeng, not served by any registry): analytics
// are not rebuilt; every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onKillProcess(Context context) {
	}
}
