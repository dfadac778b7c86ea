// Stand-in for Tencent Weibo's OAuthV2 (com.tencent.weibo.oauthv2, not served by any registry):
// the sign-in answer (open id, access token, expiry) a test or run hands over.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private String openid;
	private String accessToken;
	private String expiresIn;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
