package com.norvelor.live.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvelor.live.activity.GuessingActivity;
import com.norvelor.live.entities.LoginObject;

/**
 * WeChat sign-in hand-over. A screen that needs a signed-in user leaves where to go next
 * (setLoginObj); when WeChat answers with an auth code (onComplete), the code is kept and that
 * page is opened, and the WeChat callback screen closes.
 */
public class WeixinAuth {
	private static WeixinAuth instance;
	private Context mContext;
	private LoginObject mLoginObj;
	private String mCode;

	private WeixinAuth() {
	}

	public static synchronized WeixinAuth getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinAuth();
		}
		instance.mContext = context;
		return instance;
	}

	public void setLoginObj(LoginObject loginObj) {
		this.mLoginObj = loginObj;
	}

	/** The last WeChat auth code received. */
	public String getCode() {
		return mCode;
	}

	public void onComplete(Bundle values) {
		mCode = values.getString("code");
		if (mLoginObj != null && mLoginObj.getContentUrl() != null) {
			Intent intent = new Intent(mContext, GuessingActivity.class);
			intent.putExtra("url", mLoginObj.getContentUrl());
			intent.putExtra("topShow", mLoginObj.isTopShow());
			intent.putExtra("splashAct", mLoginObj.isSplashAct());
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			mLoginObj = null;
		}
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}
}
