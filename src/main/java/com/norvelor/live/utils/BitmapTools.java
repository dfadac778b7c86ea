package com.norvelor.live.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.zalsatec.ykds.sys.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers: scaling, rotation and saving screenshots. */
public class BitmapTools {
	private static final String TAG = "BitmapTools";

	/** Folder for screenshots, "<external storage>/pelvilix/capture", created if missing. */
	public static String initImgSavePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "pelvilix" + File.separator + "capture");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** Writes the bitmap as PNG to file and announces it to the media scanner. */
	public static boolean saveImg(Context ctx, Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return ok;
		} catch (IOException e) {
			Logger.e(TAG, e.getMessage() + "");
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e(TAG, e.getMessage() + "");
				}
			}
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Scales to exactly width x height. */
	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Scales keeping the aspect ratio so the bitmap fits inside width x height. */
	public static Bitmap resizeImageZoom(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
