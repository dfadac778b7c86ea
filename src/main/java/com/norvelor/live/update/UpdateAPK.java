/*
 * Checks a server for a newer APK on a background thread and, if one exists, opens
 * UpdateDialogActivity with the returned UpdateInfo. Each check is a DownloadAPK thread. It can
 * optionally show a progress dialog, and it asks YkanCtrlImpl for version info using the installed
 * versionCode. It posts what=0 for "failed or no update" or what=1 for "update available" to
 * mHandler, which toasts or starts the dialog. In the mode used by checkUpdate, a version the user
 * skipped in the dialog (stored through LitePalUtils) is not offered again.
 */
package com.norvelor.live.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.Utility;
import com.norvelor.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.model.YKAppInfo;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;

public class UpdateAPK {
	final String condorPrex = "calvirio_";

	private Activity mActivity;
	private ProgressDialogUtils dialogUtils;
	/**
	 * Single shared instance; getInstance replaces it whenever a different Activity asks, so the
	 * dialog and intents always use the latest caller.
	 */
	private static UpdateAPK apk;
	private YkanCtrlImpl iYkanCtrl = null;
	private boolean isMsg = false;// 是否弹出提示版本更新语句
	private boolean isMainPage = false;// 判断升级页面是在启动页还是主页

	private UpdateAPK(Activity activity) {
		this.mActivity = activity;
		dialogUtils = new ProgressDialogUtils(mActivity,
				mActivity.getResources().getString(R.string.checking_for_updated));
		iYkanCtrl = new YkanCtrlImpl(mActivity.getApplicationContext());
	}

	/**
	 * Runs a check that shows the progress dialog and a "no new version" toast on failure, and
	 * always offers the update (mainMode off).
	 */
	public void start() {
		DownloadAPK downloadAPK = new DownloadAPK(true, false);
		downloadAPK.start();
	}

	public static UpdateAPK getInstance(Activity activity) {
		if (apk == null || apk.mActivity != activity) {
			apk = new UpdateAPK(activity);
		}
		return apk;
	}

	/**
	 * Runs a silent check (no dialog, no toast) that suppresses the offer when the server code
	 * equals a version the user already skipped.
	 */
	public void checkUpdate() {
		DownloadAPK downloadAPK = new DownloadAPK(false, true);
		downloadAPK.start();
	}

	class DownloadAPK extends Thread {
		private final boolean msgMode;
		private final boolean mainMode;

		/**
		 * Writes the outer isMsg/isMainPage as well, but run() reads only its own final copies, so
		 * concurrent checks do not mix modes.
		 */
		public DownloadAPK(boolean msg, boolean isMain) {
			isMsg = msg;
			isMainPage = isMain;
			msgMode = msg;
			mainMode = isMain;
		}

		@Override
		public void run() {
			try {
				if (msgMode) {
					dialogUtils.setMessage(R.string.checking_for_updated);
					dialogUtils.sendMessage(1);// 显示进度框
				}

				PackageInfo info = null;

				info = mActivity.getPackageManager().getPackageInfo(
						mActivity.getPackageName(), 0);

				// The installed versionCode goes to the server as a decimal string, e.g. 42
				// becomes "42".
				UpdateInfo updateInfo = iYkanCtrl.getVersionInfo("" + info.versionCode, "");
				if (Utility.isEmpty(updateInfo) || TextUtils.isEmpty(updateInfo.getApkUrl())) {
					// arg1 carries msgMode, so only the start() path shows the toast and clears
					// is_need_update.
					mHandler.obtainMessage(0, msgMode ? 1 : 0, 0).sendToTarget();// 检查版本失败
				} else {
					// Compares against the code saved when the user cancelled a non-forced update.
					// With is_jump "1" it posts what=0, but arg1 is 0 in this mode, so no toast
					// appears. The early return skips the dialog close, which this mode never
					// opened.
					if (mainMode) {//点击检测更新跳过此方法
						YKAppInfo info2 = LitePalUtils.getAppInfo();
						int version_code = info2.getVersion_code();
						int code = updateInfo.getCode();
						if (version_code == code) {// 判断是否有新版本
							if ("1".equals(info2.getIs_jump())) {
								mHandler.obtainMessage(0, msgMode ? 1 : 0, 0).sendToTarget();// 检查版本失败
							}
							return;
						}
					}
					Message message = mHandler.obtainMessage(1);
					message.obj = updateInfo;
					mHandler.sendMessage(message);// 有最新版本
				}
			} catch (Exception e) {
				mHandler.obtainMessage(0, msgMode ? 1 : 0, 0).sendToTarget();// 检查版本失败
			}
			if (msgMode) {
				dialogUtils.sendMessage(-1);// 关闭进度框
			}
		}
	};

	/**
	 * Created with the looper of the thread that constructed UpdateAPK, so toasts and
	 * startActivity run there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 检查版本失败||无版本更新
				if (msg.arg1 == 1) {
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(R.string.no_new_version),
							Toast.LENGTH_SHORT).show();
					// Cleared here and set to true by UpdateDialogActivity.onCreate, so the flag
					// follows the most recent outcome.
					new CtrlDataUtils(mActivity, "ykan_ctrl").setKeyValue("is_need_update", false);
				}
				break;
			case 1:// 有最新版本
				UpdateInfo updateInfo = (UpdateInfo) msg.obj;
				// UpdateInfo is passed as a Parcelable under "updateInfo", which
				// UpdateDialogActivity reads back.
				Intent activity1 = new Intent(mActivity, com.norvelor.live.update.UpdateDialogActivity.class);
				Logger.d("UpdateInfo", "UpdateInfo1:"+updateInfo);
				activity1.putExtra("updateInfo", updateInfo);
				mActivity.startActivity(activity1);
				break;
			}
		}
	};
}
