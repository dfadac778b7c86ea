/*
 * Subclasses call get or post with a service name and alternating key and value strings, check
 * turns the answer into its data string, and parse maps that JSON with the shared Gson; every
 * failure on this path comes out as YkanException.
 */
package com.norvelor.live.http.impl;

import android.content.Context;
import android.text.TextUtils;

import com.common.RequestUrl;
import com.google.gson.Gson;
import com.norvelor.live.utils.HttpServerUtil;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared request code of the TV-guide services: https://{RequestUrl.DOMAIN}/live/{name}. A 200
 * answer carries the JSON of the result; anything else throws YkanException with the server's
 * error.
 */
abstract class BaseServiceImpl {

	private static final String TAG = BaseServiceImpl.class.getSimpleName();

	protected Context ctx;
	protected HttpServerUtil httpServerUtil;
	protected Gson gson = new Gson();

	BaseServiceImpl(Context ctx) {
		this.ctx = ctx;
		this.httpServerUtil = new HttpServerUtil(ctx);
	}

	static String url(String name) {
		return "https://" + RequestUrl.DOMAIN + "/live/" + name;
	}

	protected String get(String name, String... kv) throws YkanException {
		StringBuilder url = new StringBuilder(url(name));
		// Keys and values alternate; a trailing key without a value is ignored and a pair with a
		// null value is left out, e.g. get("channels", "area", "12", "tag", null) asks
		// .../live/channels?area=12.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] == null) {
				continue;
			}
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(kv[i]).append('=');
			try {
				// Values are URL-encoded as UTF-8; the raw value is only a fallback, since every
				// JVM must support UTF-8.
				url.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				url.append(kv[i + 1]);
			}
		}
		return check(httpServerUtil.getMethod(url.toString()));
	}

	protected String post(String name, String... kv) throws YkanException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// Unlike get, pairs with null values are kept.
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return check(httpServerUtil.postMethod(url(name), params));
	}

	private static String check(HttpBaseData baseData) throws YkanException {
		if (baseData == null) {
			baseData = new HttpBaseData();
		}
		// A 200 answer with an empty body also fails; when the server gave no error text the fixed
		// message is set, so the exception always carries one.
		if (baseData.getCode() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(baseData.getData())) {
			if (TextUtils.isEmpty(baseData.getError())) {
				baseData.setError("请求失败");
			}
			Logger.e(TAG, "error:" + baseData.getError());
			throw new YkanException(baseData);
		}
		return baseData.getData();
	}

	protected <T> T parse(String body, Type type) throws YkanException {
		try {
			// Gson reports bad JSON with runtime exceptions; they are rewrapped so callers only
			// have to catch YkanException.
			return gson.fromJson(body, type);
		} catch (RuntimeException e) {
			HttpBaseData baseData = new HttpBaseData();
			baseData.setError(e.getMessage());
			throw new YkanException(baseData);
		}
	}
}
