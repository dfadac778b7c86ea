/*
 * Base of QQWeiboKey and SinaWeiboKey, which add the open id and the weibo user id. It keeps the
 * user id, token, expiry and login time, and the constants name these four values when they are
 * stored.
 */
package com.norvelor.live.entities;

/** Token of a third-party weibo account bound to a user. */
public class WeiboKey implements java.io.Serializable {
	public static final String U_ID = "u_id";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String EXPIRES_IN = "expires_in";
	public static final String LOGIN_TIME = "login_time";

	private String uId;
	private String token;
	/**
	 * The expiry is kept as text, while loginTime is a long.
	 */
	private String expires;
	private long loginTime;

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

}
