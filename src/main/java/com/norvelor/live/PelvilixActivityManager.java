/*
 * Keeps two static activity stacks, a general one and a ctr one, each created on its first push.
 * Callers push activities as they open and later pop them from the top; popping finishes an
 * activity, then removes it. popAllActivityExceptOne stops at the first activity of a given class.
 */
package com.norvelor.live;

import android.app.Activity;

import java.util.Stack;

/**
 * 对App里的Activity进行管理的类
 */
public class PelvilixActivityManager {

	private static Stack<Activity> activityStack;
	private static Stack<Activity> ctrStack;
	private static PelvilixActivityManager instance;

	private PelvilixActivityManager() {
	}

	/**
	 * 获取 对象
	 */
	public synchronized static PelvilixActivityManager getScreenManager() {
		if (instance == null) {
			instance = new PelvilixActivityManager();
		}
		return instance;
	}

	/**
	 * 结束参数activity并将其从栈中移除
	 * 
	 * @param stack
	 * @param activity
	 */
	public void popActivity(Stack<Activity> stack, Activity activity) {
		if (activity != null) {
			activity.finish();
			stack.remove(activity);
		}
	}

	/**
	 * 获取当前Activity（栈顶Activity）
	 * 
	 * @param stack
	 * @return 栈顶Activity，栈为空时返回null
	 */
	public Activity currentActivity(Stack<Activity> stack) {
		// The top of the stack is the element pushed last; an empty stack yields null, which ends
		// every pop loop.
		Activity activity = null;
		if (!stack.empty())
			activity = stack.lastElement();
		return activity;
	}

	/**
	 * 将参数activity压入activity栈
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 从栈顶依次结束Activity，直到遇到指定类名的Activity
	 * 
	 * @param cls
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Matches the exact class through equals, so a subclass does not stop the loop. Example:
		// stack [A, B, C] with cls B finishes C and leaves B and A; with no B present, the whole
		// stack is emptied.
		while (true) {
			// 获取当前Activity
			Activity activity = currentActivity(activityStack);
			if (activity == null) {
				return;
			}
			// 若当前的Activity是指定的cls的实例，则停止弹出
			if (activity.getClass().equals(cls) ) {
				break;
			}
			// 弹出参数activity
			popActivity(activityStack, activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void popAllActivity() {
		// Nothing was ever pushed, so there is nothing to finish.
		if (activityStack == null) {
			return;
		}
		while (true) {
			// 获取当前Activity
			Activity activity = currentActivity(activityStack);
			if (activity == null) {
				break;
			}
			// 结束当前Activity（栈顶的Activity）
			popActivity(activityStack, activity);
		}
	}

	/**
	 * 将参数activity压入ctr栈
	 * 
	 * @param activity
	 */
	public void pushCtrActivity(Activity activity) {
		if (ctrStack == null) {
			ctrStack = new Stack<Activity>();
		}
		ctrStack.add(activity);
	}
	
	/**
	 * 结束ctr栈中所有Activity
	 */
	public void popAllCtrActivity() {
		if (ctrStack == null) {
			return;
		}
		while (true) {
			// 获取当前Activity
			Activity activity = currentActivity(ctrStack);
			if (activity == null) {
				break;
			}
			// 结束当前Activity（栈顶的Activity）
			popActivity(ctrStack, activity);
		}
	}
}
