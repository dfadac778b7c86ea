/*
 * Shows a live camera preview and saves one photo as a JPEG file. The surface callbacks control
 * the camera: surfaceCreated opens it and starts the preview, and both surfaceDestroyed and
 * onDestroy release it. The shoot button calls takePicture. Its callback passes the bytes to save,
 * which writes the file, sets RESULT_PHOTO with the path and finishes. If the camera cannot be
 * opened, a toast is shown and the activity closes.
 */
package com.norvelor.live.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.norvelor.live.R;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo of a remote control ("isBefore": its front, else its back). The JPEG is saved in
 * the app's picture folder and its path goes back in extra "path" with result code RESULT_PHOTO.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * A custom result code, not RESULT_OK; callers have to check for this value.
	 */
	public static final int RESULT_PHOTO = 1001;
	private static final String TAG = "CameraActivity";
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
		findViewById(R.id.camera_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.camera_shoot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCamera != null) {
					// The button is disabled so a second takePicture cannot start while the first
					// is pending.
					v.setEnabled(false);
					mCamera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							save(data);
						}
					});
				}
			}
		});
	}

	private void save(byte[] jpeg) {
		// A missing extra counts as true, giving "front".
		String side = getIntent().getBooleanExtra("isBefore", true) ? "front" : "back";
		// The app's external folder is null when that storage is unavailable; the internal files
		// folder is used instead.
		File dir = getExternalFilesDir("pictures");
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// Example: remote_front_<current millis>.jpg; the timestamp keeps names apart.
		File file = new File(dir, "remote_" + side + "_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// With null data an empty file is still created and its path returned.
			if (jpeg != null) {
				out.write(jpeg);
			}
		} catch (IOException e) {
			// No result is set on failure, so the caller receives the default RESULT_CANCELED.
			Logger.e(TAG, e.getMessage() + "");
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_PHOTO, result);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Camera.open returns null when there is no back-facing camera; that case is handled
			// like an open error.
			if (mCamera == null) {
				throw new IOException("no camera");
			}
			mCamera.setPreviewDisplay(holder);
			// The 90° rotation turns the preview upright in portrait.
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (Exception e) {
			Logger.e(TAG, "camera: " + e.getMessage());
			UiUtility.showToast(this, R.string.privilege_grant_failed);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		// Both surfaceDestroyed and onDestroy call this; the null check and reset make the second
		// call do nothing.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}
}
