/*
 * Holds an invite code and a name as two plain string fields with getters and setters; being
 * Serializable, it can be put into a Bundle or Intent.
 */
package com.norvelor.live.entities;

/** Invite-code authorisation sent to the server. */
public class BusinessAuth implements java.io.Serializable {
	private String authCode;
	private String authName;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

}
