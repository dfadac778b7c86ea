/*
 * Hooks that a customised implementation supplies for the settings rows and for feedback.
 */
package com.zalsatec.ykds.sys.service;

import android.app.Activity;
import android.view.View;

/**
 * 说明：可定制的用户相关行为（设置页各行、意见反馈）
 */
public interface IUser {

	void initSettingViewAndSetListener(Activity act, View[] views);

	void feedBackOnClick();
}
