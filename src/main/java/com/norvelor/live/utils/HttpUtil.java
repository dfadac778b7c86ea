package com.norvelor.live.utils;

import android.content.Context;

import com.zalsatec.ykds.ctrl.utils.HttpClient;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The ctrl HttpUtil (form posts with the app headers) plus the plain downloads and the HTTP
 * credentials the older Apache client uses.
 */
public class HttpUtil extends com.zalsatec.ykds.ctrl.utils.HttpUtil {
	private static final String TAG = "HttpUtil";
	public static String username = "";
	public static String password = "";
	public static String strRealm = "";

	public HttpUtil(Context ctx) {
		super(ctx);
	}

	/** GETs the driver configuration JSON; null when the request fails. */
	public static String getdriverconfigStr(String url) {
		byte[] body = get(url);
		return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** GETs an image's bytes; null when the request fails. */
	public static byte[] getInputStreamloadImageFromUrl(String url) {
		return get(url);
	}

	private static byte[] get(String url) {
		Request request = new Request.Builder().url(url).get().build();
		try (Response response = HttpClient.getClient().newCall(request).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				Logger.e(TAG, "GET " + url + " -> " + response.code());
				return null;
			}
			return response.body().bytes();
		} catch (IOException | IllegalArgumentException e) {
			Logger.e(TAG, "GET " + url + ": " + e.getMessage());
			return null;
		}
	}
}
