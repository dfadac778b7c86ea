/*
 * Plain holder for one action log row. Every field is a String except status, a primitive int, so
 * a new ActionLog starts with status 0 until setStatus changes it.
 */
package com.zalsatec.ykds.statistics.model;

/**
 * 说明：按验记录（表 live_actionlog 的一行），status 0 表示未上传
 */
public class ActionLog {

	private String code;
	private String version;
	private String module;
	private String time;
	private String data;
	private int status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
