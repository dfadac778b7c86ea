package com.zalsatec.ykds.sys.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.norvelor.live.utils.HttpUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the UI thread and hands them to a callback on the UI thread; decoded
 * images are kept in a memory cache shared by all loaders.
 */
public class AsyncImageLoader {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(View view, Bitmap bitmap);
	}

	/** Loads url for view; the callback gets null when the download fails. */
	public void loadBitmap(final View view, final String url, final ImageCallBack callBack) {
		Bitmap cached = url == null ? null : CACHE.get(url);
		if (cached != null) {
			callBack.imageLoad(view, cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = url == null ? null : HttpUtil.getInputStreamloadImageFromUrl(url);
				final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					CACHE.put(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoad(view, bitmap);
					}
				});
			}
		});
	}
}
