/*
 * Resolves the server host once per app start and keeps the URLs derived from it in static fields.
 */
package com.common;

import android.content.Context;

import com.zalsatec.ykds.sys.utils.ResourceManager;

/**
 * 说明：服务器地址。DOMAIN 为主机名（可带端口），请求地址为 https://DOMAIN/...。
 * 取值顺序：系统属性 remote.server，SharedPreferences "set" 中的 remote_server，字符串资源 remote_server；
 * 都没有时为本机 localhost。
 */
public class RequestUrl {

	public static final String SERVER_KEY = "remote.server";
	private static final String SERVER_PREF = "remote_server";

	/**
	 * Taken only from the system property, so code running before initBaseUrl sees this host.
	 */
	public static String DOMAIN = System.getProperty(SERVER_KEY, "localhost");
	/** 应用下载页，{appid} 由调用方替换 */
	public static String APPLICATION_UPDATE_URL = buildUpdateUrl();

	public static void initBaseUrl(Context pContext) {
		String _domain = System.getProperty(SERVER_KEY);
		if (Utility.isEmpty(_domain)) {
			_domain = pContext.getSharedPreferences("set", 0).getString(SERVER_PREF, "");
		}
		if (Utility.isEmpty(_domain)) {
			int _id = ResourceManager.getIdByName(pContext, ResourceManager.string, SERVER_PREF);
			_domain = _id == 0 ? "" : pContext.getString(_id);
		}
		if (!Utility.isEmpty(_domain)) {
			DOMAIN = _domain;
		}
		// Rebuilt here because the field initializer used DOMAIN before it was resolved; if every
		// source is empty, DOMAIN stays unchanged.
		APPLICATION_UPDATE_URL = buildUpdateUrl();
	}

	private static String buildUpdateUrl() {
		return "https://" + DOMAIN + "/app/download?appid={appid}";
	}
}
