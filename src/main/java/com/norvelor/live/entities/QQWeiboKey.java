package com.norvelor.live.entities;

/** A QQ weibo token with its open id. */
public class QQWeiboKey extends WeiboKey {
	public static final String OPEN_ID = "open_id";

	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

}
