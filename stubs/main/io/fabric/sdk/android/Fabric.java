// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry): crash-reporting set-up
// is not rebuilt; with() is a no-op.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static void with(Context context, Object... kits) {
	}
}
