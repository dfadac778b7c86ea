/*
 * Opens the system screen where the user lets this app install packages, then on return reports
 * the outcome to a static listener and closes.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 说明：Android 8.0+ 申请“安装未知应用”权限：打开系统设置页，返回后把结果交给 sListener 并关闭。
 */
public class AndroidOPermissionActivity extends Activity {

	private static final int INSTALL_PACKAGES_REQUESTCODE = 1;
	/**
	 * Static, so it must be set before the activity starts; it is cleared after one report, so a
	 * later run cannot call a stale listener.
	 */
	public static AppDownloadManager.AndroidOInstallPermissionListener sListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent _intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				Uri.parse("package:" + getPackageName()));
		startActivityForResult(_intent, INSTALL_PACKAGES_REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INSTALL_PACKAGES_REQUESTCODE && sListener != null) {
			// The outcome comes from the current permission, not from resultCode.
			if (getPackageManager().canRequestPackageInstalls()) {
				sListener.permissionSuccess();
			} else {
				sListener.permissionFail();
			}
			sListener = null;
		}
		// Finishes whether or not the request code matched or a listener was set.
		finish();
	}
}
