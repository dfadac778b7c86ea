/*
 * Enqueues one APK download with the system DownloadManager and reports that download's byte
 * progress while the screen is active. It then opens the package installer on the result once the
 * download completes. resume registers a content observer and a completion receiver, and both call
 * updateProgress. The receiver also calls installApk when the broadcast's id matches mDownloadId.
 * Each resume needs exactly one matching onPause.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zalsatec.ykds.sys.utils.Logger;

/**
 * 说明：用系统 DownloadManager 下载更新包，下载中回调进度，完成后打开安装界面。
 * resume/onPause 随界面注册、注销进度监听和完成广播。
 */
public class AppDownloadManager {

	private static final String TAG = AppDownloadManager.class.getSimpleName();
	private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

	private Activity mActivity;
	private DownloadManager mDownloadManager;
	/**
	 * Id of the last enqueued download, or -1 before downloadApk runs; each new call replaces it,
	 * so only the latest download is tracked.
	 */
	private long mDownloadId = -1;
	private OnUpdateListener mUpdateListener;
	/**
	 * Fires on any change under the downloads URI, not just this download's, which is why
	 * updateProgress re-queries by id.
	 */
	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			updateProgress();
		}
	};
	private final BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The completion broadcast covers every download of the app, so other ids are ignored.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == mDownloadId) {
				// Reports the final byte count before the installer opens.
				updateProgress();
				installApk();
			}
		}
	};

	public interface OnUpdateListener {
		void update(int currentByte, int totalByte);
	}

	public interface AndroidOInstallPermissionListener {
		void permissionSuccess();

		void permissionFail();
	}

	public AppDownloadManager(Activity pActivity) {
		mActivity = pActivity;
		mDownloadManager = (DownloadManager) pActivity.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void setUpdateListener(OnUpdateListener pListener) {
		mUpdateListener = pListener;
	}

	public void downloadApk(String pApkUrl, String pTitle, String pDesc) {
		DownloadManager.Request _request = new DownloadManager.Request(Uri.parse(pApkUrl));
		_request.setTitle(pTitle);
		_request.setDescription(pDesc);
		// The notification shows while the download runs and stays after it completes.
		_request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		_request.setMimeType("application/vnd.android.package-archive");
		// Saved as pTitle plus ".apk" in the app's own external Downloads folder.
		_request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, pTitle + ".apk");
		mDownloadId = mDownloadManager.enqueue(_request);
	}

	public void resume() {
		// true also watches the rows under the URI, not only the URI itself.
		mActivity.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, mObserver);
		mActivity.registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
				Context.RECEIVER_EXPORTED);
	}

	public void onPause() {
		mActivity.getContentResolver().unregisterContentObserver(mObserver);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must follow a resume.
		mActivity.unregisterReceiver(mCompleteReceiver);
	}

	private void updateProgress() {
		if (mDownloadId < 0 || mUpdateListener == null) {
			return;
		}
		Cursor _cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
		if (_cursor == null) {
			return;
		}
		try {
			if (_cursor.moveToFirst()) {
				int _current = _cursor.getInt(_cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				int _total = _cursor.getInt(_cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				// DownloadManager reports the total as -1 until the size is known, so no update is
				// sent before then.
				if (_total > 0) {
					mUpdateListener.update(_current, _total);
				}
			}
		} finally {
			_cursor.close();
		}
	}

	private void installApk() {
		Uri _uri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
		// DownloadManager gives no file URI for a download that did not succeed, and the
		// completion broadcast is sent for failures too.
		if (_uri == null) {
			Logger.e(TAG, "download failed: " + mDownloadId);
			return;
		}
		Intent _intent = new Intent(Intent.ACTION_VIEW);
		_intent.setDataAndType(_uri, "application/vnd.android.package-archive");
		// NEW_TASK lets the installer run as its own task, and the read grant lets it open the
		// content URI.
		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mActivity.startActivity(_intent);
	}
}
