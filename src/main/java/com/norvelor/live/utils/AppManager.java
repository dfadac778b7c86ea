package com.norvelor.live.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/** Stack of the open activities, so screens can be closed by class and the app exited. */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Drops the activity from the stack and finishes it if it is still running. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishActivity(Class<?> cls) {
		finishActivities(cls);
	}

	public void finishActivities(Class<?>... classes) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			for (Class<?> cls : classes) {
				if (activity.getClass().equals(cls)) {
					it.remove();
					activity.finish();
					break;
				}
			}
		}
	}

	public boolean hasClass(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/** Exits the app by finishing every open activity. */
	public void AppExit(Context context) {
		finishAllActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
