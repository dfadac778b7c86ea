// Stand-in for tv.syntec's Logger (not served by any registry): logs through android.util.Log.
package tv.syntec.sdk.utils;

import android.util.Log;

public class Logger {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
