package com.zalsatec.wifi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One message to the smart TV: a key code and its value (for a push, the VideoApp JSON).
 */
public class KeyEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Push content to the TV; the value names the app and what it plays. */
	public static final int KEYEVENT_PUSH_MSG = 1000;

	@Expose
	@SerializedName("keycode")
	private int keycode;

	@Expose
	@SerializedName("keyvalue")
	private String keyvalue;

	public int getKeycode() {
		return keycode;
	}

	public void setKeycode(int keycode) {
		this.keycode = keycode;
	}

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}
}
