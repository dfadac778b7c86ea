package com.zalsatec.wifi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The smart TV the phone pushes to, stored as JSON by CtrlDataUtils.setWifiDevice.
 */
public class WifiDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("ip")
	private String ip;

	@Expose
	@SerializedName("name")
	private String name;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
