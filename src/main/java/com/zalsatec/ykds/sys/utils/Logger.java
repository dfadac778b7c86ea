/*
 * Thin wrapper over android.util.Log whose output is switched by one static flag, which is on by
 * default.
 */
package com.zalsatec.ykds.sys.utils;

import android.util.Log;

/**
 * 说明：日志输出，setDebug(false) 关闭输出
 */
public class Logger {

	private static boolean isDebug = true;

	public static void setDebug(boolean pDebug) {
		isDebug = pDebug;
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			// Appending "" turns a null message into the text "null" before it reaches Log.
			Log.e(tag, msg + "");
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag, msg + "", tr);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg + "");
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg + "");
		}
	}
}
