package com.norvelor.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.zalsatec.ykds.ctrl.model.Operators;

import java.util.HashMap;

/**
 * The app-wide preference store. The plain key/value helpers (setKeyValue, getKeyStrValue,
 * getKeyIntValue, updateInit) are DataUtils' and share its LIVE file; this class adds the
 * current remote, the chosen TV provider and the located city.
 */
public class YKanDataUtils extends DataUtils {
	public static final String IS_NEED_SYC = "is_need_syc";
	private static final String PROVIDER_NAME = "provider_name";
	private static final String PROVIDER_OBJ = "provider_obj";

	public static boolean getKeyBoolValue(Context ctx, String key) {
		return ctx.getSharedPreferences(LIVE, 0).getBoolean(key, false);
	}

	/** The remote control (rcId) now in use. */
	public static void stroedeviceId(String deviceId, Context ctx) {
		setKeyValue(ctx, DEVICE_ID, deviceId);
	}

	public static String getdeviceId(Context ctx) {
		return getKeyStrValue(ctx, DEVICE_ID);
	}

	/** Saves the chosen TV operator (its name and JSON); null clears it. */
	public static void provider(Context ctx, Operators operators) {
		Editor editor = ctx.getSharedPreferences(LIVE, 0).edit();
		if (operators == null) {
			editor.remove(PROVIDER_NAME);
			editor.remove(PROVIDER_OBJ);
		} else {
			editor.putString(PROVIDER_NAME, operators.getName());
			editor.putString(PROVIDER_OBJ, new Gson().toJson(operators));
		}
		editor.commit();
	}

	public static String getProvider(Context ctx) {
		return getKeyStrValue(ctx, PROVIDER_NAME);
	}

	/** The chosen operator as JSON, "" when none is chosen. */
	public static String getProviderObj(Context ctx) {
		return getKeyStrValue(ctx, PROVIDER_OBJ);
	}

	/** The name local channels are shown under: the chosen operator's name. */
	public static String getProviderLocalName(Context ctx) {
		return getProvider(ctx);
	}

	/** The city the user chose or was located in (written by DataUtils.locationGPS). */
	public static HashMap<String, Object> getLocationCity(Context ctx) {
		SharedPreferences shared = ctx.getSharedPreferences(FIRST, 0);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("city", shared.getString("city", ""));
		map.put("province", shared.getString("province", ""));
		map.put("cityId", shared.getInt("cityId", -1));
		map.put("provinceId", shared.getInt("provinceId", -1));
		return map;
	}

	/** Stored city id, -1 when no city is stored. */
	public static int getCityID(Context ctx) {
		return (Integer) getLocationCity(ctx).get("cityId");
	}

	/** Saves the city name the location service reported. */
	public static void setServiceGPS(Context ctx, String city) {
		Editor editor = ctx.getSharedPreferences(SERVICE_GPS, 0).edit();
		editor.putString("gps", city);
		editor.commit();
	}

	/** The last located city under "gps" (null when never located). */
	public static HashMap<String, Object> getServiceGPS(Context ctx) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gps", ctx.getSharedPreferences(SERVICE_GPS, 0).getString("gps", null));
		return map;
	}
}
