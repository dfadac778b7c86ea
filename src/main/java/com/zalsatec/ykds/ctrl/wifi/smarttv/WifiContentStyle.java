/*
 * Gson model of one content category, filled from the "cid" and "name" JSON fields. It is
 * Serializable with a fixed serialVersionUID of 1, and toString is used only to describe it.
 */
package com.zalsatec.ykds.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One content category (tab) of the smart-TV content list; its cid selects the contents.
 */
public class WifiContentStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("cid")
	private int cid;

	@Expose
	@SerializedName("name")
	private String name;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "WifiContentStyle [cid=" + cid + ", name=" + name + "]";
	}
}
