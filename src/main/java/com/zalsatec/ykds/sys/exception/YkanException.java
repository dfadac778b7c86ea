/*
 * Unchecked exception for a failed request. Its message is the result's error text, or null when
 * no result is given, and the whole result stays readable.
 */
package com.zalsatec.ykds.sys.exception;

import com.zalsatec.ykds.sys.model.HttpBaseData;

/**
 * 说明：请求失败时抛出，携带失败的请求结果
 */
public class YkanException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private HttpBaseData httpbaseData;

	public YkanException(HttpBaseData pHttpBaseData) {
		super(pHttpBaseData == null ? null : pHttpBaseData.getError());
		this.httpbaseData = pHttpBaseData;
	}

	public HttpBaseData getHttpbaseData() {
		return httpbaseData;
	}
}
