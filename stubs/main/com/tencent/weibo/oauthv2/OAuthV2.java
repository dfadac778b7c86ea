// Stand-in for Tencent Weibo's OAuthV2 (com.tencent.weibo.oauthv2, not served by any registry):
// the sign-in answer (open id, access token, expiry) that DataUtils.storeQQauth reads.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private String openid;
	private String accessToken;
	private String expiresIn;

	public String getOpenid() {
		return openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
