// Stand-in for PhotoPicker's PhotoPicker (me.iwf.photopicker, not served by any registry): start()
// opens PhotoPickerActivity, which lets the system picker choose an image and returns its file path
// in the extra KEY_SELECTED_PHOTOS ("SELECTED_PHOTOS") with request code REQUEST_CODE (233).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
	public static final int REQUEST_CODE = 233;
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final Intent intent = new Intent();

		public Builder setShowCamera(boolean show) {
			return this;
		}

		public Builder setPreviewEnabled(boolean enabled) {
			return this;
		}

		/** The system picker returns one image. */
		public Builder setPhotoCount(int count) {
			return this;
		}

		public void start(Activity activity) {
			intent.setClass(activity, PhotoPickerActivity.class);
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}
}
