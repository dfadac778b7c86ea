/*
 * Decodes a QR code either from a picture file or from camera preview frames, then returns the
 * text. onCreate configures the zxing reader and, when no picture path is given, registers for the
 * preview surface. surfaceCreated opens the camera and starts preview callbacks, and
 * onPreviewFrame hands frames to a background thread. Each result is posted back to the main
 * thread, where deliver finishes the activity. mDecoding keeps only one frame in decoding at a
 * time, and mDone makes deliver act once.
 */
package com.norvelor.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.common.Contants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norvelor.live.R;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a QR code with the camera (zxing decodes the preview frames). The text goes back in the
 * result extra "result"; opened with "fromMain" it is also left in Contants.CAPTURE_RESULT for
 * the screen that resumes next. A picture file given in EXTRA_IMAGE_PATH is decoded instead of
 * the camera's frames.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final String EXTRA_IMAGE_PATH = "image_path";
	private static final String TAG = "CaptureActivity";
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	private Handler mDecodeHandler;
	private boolean mDecoding;
	private boolean mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting formats to QR_CODE spares the reader from trying every barcode type on each
		// frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		mReader.setHints(hints);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		// With a picture path the camera is never started: the surface callback is not added and
		// onCreate returns early.
		if (imagePath != null) {
			Bitmap bitmap = null;
			try (java.io.FileInputStream in = new java.io.FileInputStream(imagePath)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (java.io.IOException e) {
				Logger.e(TAG, "image: " + e.getMessage());
			}
			// A file that cannot be read as a bitmap is treated the same as a picture without a
			// code.
			String text = bitmap == null ? null : decode(bitmap);
			if (text != null) {
				deliver(text);
			} else {
				UiUtility.showToast(this, R.string.error_qr_codes);
				finish();
			}
			return;
		}
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	/** Decodes a QR code in the picture; null when there is none. */
	public String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private String decode(LuminanceSource source) {
		try {
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reader keeps state across decodeWithState calls, so reset runs after every
			// attempt, successful or not.
			mReader.reset();
		}
	}

	private void deliver(String text) {
		// Guards against a second result, e.g. a frame decode posted back after the first delivery
		// already finished the activity.
		if (mDone) {
			return;
		}
		mDone = true;
		if (getIntent().getBooleanExtra("fromMain", false)) {
			Contants.CAPTURE_RESULT = text;
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new RuntimeException("no camera");
			}
			mCamera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview for portrait; frames passed to onPreviewFrame
			// stay in the sensor's orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(this);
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

	/** Decodes preview frames one at a time off the UI thread. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Drops frames while one is still decoding, so frames arriving meanwhile are skipped
		// rather than queued.
		if (mDecoding || mDone || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		if (mDecodeHandler == null) {
			android.os.HandlerThread thread = new android.os.HandlerThread(TAG);
			thread.start();
			mDecodeHandler = new Handler(thread.getLooper());
		}
		mDecoding = true;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the whole frame and reads only its leading luminance plane, so NV21 preview
				// bytes need no conversion.
				final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Cleared on the main thread so the next frame may start decoding; a null
						// text just lets scanning continue.
						mDecoding = false;
						if (text != null) {
							deliver(text);
						}
					}
				});
			}
		});
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Clears the callback before stopping so no frame arrives for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		if (mDecodeHandler != null) {
			// Quitting the looper ends the decode thread and drops any frame still queued.
			mDecodeHandler.getLooper().quit();
		}
		super.onDestroy();
	}
}
