// Stand-in for Instacapture's SimpleScreenCapturingListener (com.tarek360.instacapture, not served
// by any registry): receives the captured screen.
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public class SimpleScreenCapturingListener {
	public void onCaptureComplete(Bitmap bitmap) {
	}
}
