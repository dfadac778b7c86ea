// Stand-in for PhotoPicker's picker and preview screens (me.iwf.photopicker, not served by any
// registry). Picking: starts the system image picker (ACTION_GET_CONTENT), copies the chosen image
// into the app's cache and returns its path. Preview (photos given): shows the current photo and
// returns the photos when left. Results go in "SELECTED_PHOTOS" with RESULT_OK.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
	static final String EXTRA_CURRENT_ITEM = "current_item";
	private static final int PICK = 1;
	private ArrayList<String> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photos = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
		if (photos == null) {
			if (savedInstanceState == null) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(pick, PICK);
			}
			return;
		}
		int index = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
		ImageView image = new ImageView(this);
		if (index >= 0 && index < photos.size()) image.setImageBitmap(BitmapFactory.decodeFile(photos.get(index)));
		setContentView(image);
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK) return;
		String path = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
		if (path != null) {
			ArrayList<String> list = new ArrayList<>();
			list.add(path);
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, list));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Copies the picked image to a file in the cache and returns its path (a file: Uri is used as is). */
	private String copy(Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
			if (in == null) return null;
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
			return out.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
