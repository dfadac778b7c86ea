package com.gizwits.opensource.appkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state of the phone: the joined Wi-Fi and the connection type.
 */
public class NetUtils {

	/**
	 * The SSID of the joined Wi-Fi without quotes, or "" when none.
	 */
	public static String getCurentWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
			return "";
		}
		String ssid = info.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * "WIFI", "MOBILE", another type name, or "NONE" when not connected.
	 */
	public static String getConnectedStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName().toUpperCase();
	}
}
