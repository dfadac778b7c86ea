package com.norvelor.live.entities;

/** Where to go after a third-party login: the page to open and how. */
public class LoginObject implements java.io.Serializable {
	private boolean splashAct;
	private boolean topShow;
	private String contentUrl;

	public boolean isSplashAct() {
		return splashAct;
	}

	public void setSplashAct(boolean splashAct) {
		this.splashAct = splashAct;
	}

	public boolean isTopShow() {
		return topShow;
	}

	public void setTopShow(boolean topShow) {
		this.topShow = topShow;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

}
