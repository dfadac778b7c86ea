// Stand-in for anthonycr Grant's PermissionsManager (com.anthonycr.grant, not served by any
// registry), over the platform's permission calls: permissions already held answer at once;
// otherwise they are requested, and the answer is read when the activity resumes after the
// system dialog (nothing in the app forwards onRequestPermissionsResult).
package com.anthonycr.grant;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
	private static final PermissionsManager INSTANCE = new PermissionsManager();
	private static final int REQUEST_CODE = 0x6772;

	public static PermissionsManager getInstance() {
		return INSTANCE;
	}

	public void requestPermissionsIfNecessaryForResult(final Activity activity, final String[] permissions,
			final PermissionsResultAction action) {
		final List<String> missing = missing(activity, permissions);
		if (missing.isEmpty()) {
			action.onGranted();
			return;
		}
		final Application app = activity.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity a) {
				if (a != activity) return;
				app.unregisterActivityLifecycleCallbacks(this);
				List<String> still = missing(activity, permissions);
				if (still.isEmpty()) action.onGranted();
				else action.onDenied(still.get(0));
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
			}

			@Override
			public void onActivityCreated(Activity a, Bundle b) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
	}

	private static List<String> missing(Activity activity, String[] permissions) {
		List<String> list = new ArrayList<>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) list.add(p);
		}
		return list;
	}
}
