package com.norvelor.live.entities;

/** A Sina weibo token with the weibo user id. */
public class SinaWeiboKey extends WeiboKey {
	public static final String SINA_USER = "sina_user";

	private String mWeiboUserId;

	public String getmWeiboUserId() {
		return mWeiboUserId;
	}

	public void setmWeiboUserId(String mWeiboUserId) {
		this.mWeiboUserId = mWeiboUserId;
	}

}
