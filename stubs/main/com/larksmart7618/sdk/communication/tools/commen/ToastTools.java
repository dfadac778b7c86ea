// Stand-in for larksmart's ToastTools (not served by any registry): shows a short Toast.
package com.larksmart7618.sdk.communication.tools.commen;

import android.content.Context;
import android.widget.Toast;

public class ToastTools {
	public static void short_Toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
