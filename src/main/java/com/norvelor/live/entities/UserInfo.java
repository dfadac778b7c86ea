/*
 * Holds the user fields of a login reply. The string constants are names for the same values when
 * they are stored, from the uid to the g_a/g_b pair and the current date. The cookie id, face and
 * setPsw fields have getters only.
 */
package com.norvelor.live.entities;

/** A signed-in user as the login replies carry it, and the keys it is stored under. */
public class UserInfo implements java.io.Serializable {
	public static final String UID = "uid";
	public static final String COOKIE_AUTH = "cookie_auth";
	public static final String USER_NAME = "user_name";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_FACENAME = "user_facename";
	public static final String USER_ICO = "user_ico";
	public static final String GIZ_A = "giz_a";
	public static final String GIZ_B = "giz_b";
	public static final String CURRENT_DATE = "current_date";

	private String uid;
	private String cookId;
	private String userName;
	private String nickname;
	private String face;
	private String password;
	/**
	 * An int flag from the reply, readable through its getter only.
	 */
	private int setPsw;
	private String g_a;
	private String g_b;
	/**
	 * Text of a failed login; toString includes it.
	 */
	private String error;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCookId() {
		return cookId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSetPsw() {
		return setPsw;
	}

	public String getG_a() {
		return g_a;
	}

	public void setG_a(String g_a) {
		this.g_a = g_a;
	}

	public String getG_b() {
		return g_b;
	}

	public void setG_b(String g_b) {
		this.g_b = g_b;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		// Prints only uid, userName, nickname and error; the cookie, password, face and g_a/g_b
		// values stay out of the text.
		return "UserInfo{uid=" + uid + ", userName=" + userName + ", nickname=" + nickname + ", error=" + error + "}";
	}
}
