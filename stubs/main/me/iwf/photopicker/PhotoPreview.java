// Stand-in for PhotoPicker's PhotoPreview (me.iwf.photopicker, not served by any registry): start()
// shows the current photo in PhotoPickerActivity; leaving it returns the photos in
// "SELECTED_PHOTOS" with request code REQUEST_CODE (666).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {
	public static final int REQUEST_CODE = 666;

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final Intent intent = new Intent();

		public Builder setPhotos(ArrayList<String> photos) {
			intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
			return this;
		}

		public Builder setCurrentItem(int index) {
			intent.putExtra(PhotoPickerActivity.EXTRA_CURRENT_ITEM, index);
			return this;
		}

		public Builder setShowDeleteButton(boolean show) {
			return this;
		}

		public void start(Activity activity) {
			intent.setClass(activity, PhotoPickerActivity.class);
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}
}
