/*
 * Plain holder for one request outcome: a numeric code that is 0 until set, plus response text and
 * an error message that are null until set.
 */
package com.zalsatec.ykds.sys.model;

/**
 * 说明：网络请求结果：状态码、内容和错误信息
 */
public class HttpBaseData {

	private int code;
	private String data;
	private String error;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
