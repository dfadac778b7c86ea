package com.norvelor.live.entities;

import android.app.Activity;

/** What the start screen hands on when it forwards to the home screen. */
public class SplashInfo {
	private Activity act;

	public Activity getAct() {
		return act;
	}

	public void setAct(Activity act) {
		this.act = act;
	}
}
