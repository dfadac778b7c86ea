/*
 * Holds six text fields of a profile: nickname, phone, email, real name, address and postcode.
 * Each has a getter and setter with no checks, so any value, null included, is stored as given.
 * Being Serializable, a whole profile can travel in a Bundle or Intent.
 */
package com.norvelor.live.entities;

/** The user profile the server keeps. */
public class UserEntryInfo implements java.io.Serializable {
	private String nickname;
	private String phone;
	private String email;
	private String truename;
	private String address;
	private String postcode;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

}
