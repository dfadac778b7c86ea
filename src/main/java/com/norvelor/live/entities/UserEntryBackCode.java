package com.norvelor.live.entities;

/** Server reply to a profile change. */
public class UserEntryBackCode implements java.io.Serializable {
	private int ret_code;
	private String ret_msg;

	public int getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

}
