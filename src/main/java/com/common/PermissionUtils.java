/*
 * Requests one runtime permission at a time, where the request code is an index into a fixed
 * permission array. requestPermission calls back at once when the permission is already granted;
 * otherwise the activity must forward its permission result to requestPermissionsResult, which
 * calls back only on a single granted result.
 */
package com.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 说明：运行时权限。请求码即下标：4 相机，5 精确定位，8 写存储 等。
 */
public class PermissionUtils {

	private static final String[] PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/** 已授权时直接回调，否则向系统申请，结果经 requestPermissionsResult 回调 */
	public static void requestPermission(Activity pActivity, int pRequestCode, PermissionGrant pGrant) {
		// Out-of-range codes, e.g. 9 or -1, are ignored with no callback.
		if (pActivity == null || pRequestCode < 0 || pRequestCode >= PERMISSIONS.length) {
			return;
		}
		String _permission = PERMISSIONS[pRequestCode];
		if (ActivityCompat.checkSelfPermission(pActivity, _permission) == PackageManager.PERMISSION_GRANTED) {
			pGrant.onPermissionGranted(pRequestCode);
		} else {
			ActivityCompat.requestPermissions(pActivity, new String[] { _permission }, pRequestCode);
		}
	}

	public static void requestPermissionsResult(Activity pActivity, int pRequestCode, String[] pPermissions,
			int[] pGrantResults, PermissionGrant pGrant) {
		if (pRequestCode < 0 || pRequestCode >= PERMISSIONS.length) {
			return;
		}
		// A denial produces no callback at all, so callers cannot tell denial from a pending
		// request.
		if (pGrantResults.length == 1 && pGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
			pGrant.onPermissionGranted(pRequestCode);
		}
	}
}
