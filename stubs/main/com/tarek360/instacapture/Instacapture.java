// Stand-in for Instacapture (com.tarek360.instacapture, not served by any registry): draws the
// activity's window (its decor view) into a Bitmap and hands it to the listener on the main thread.
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;

public enum Instacapture {
	INSTANCE;

	public void capture(final Activity activity, final SimpleScreenCapturingListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = activity.getWindow().getDecorView();
				Bitmap bitmap = null;
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
				}
				listener.onCaptureComplete(bitmap);
			}
		});
	}
}
