/*
 * Wraps one shared Gson whose exclusion rule honours @Expose class by class, plus readers of
 * org.json values that tolerate null.
 */
package com.zalsatec.ykds.sys.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * 说明：JSON 转换。类中有 @Expose 字段时只转换带 @Expose 的字段，否则转换全部字段。
 */
public class JsonUtil {

	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(Expose.class) == null && hasExpose(f.getDeclaringClass());
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	/**
	 * Scans only fields declared directly on the class, and runs again for every field Gson asks
	 * about.
	 */
	private static boolean hasExpose(Class<?> pClass) {
		for (Field field : pClass.getDeclaredFields()) {
			if (field.isAnnotationPresent(Expose.class)) {
				return true;
			}
		}
		return false;
	}

	public static String getKeyStringValue(JSONObject pJson, String pKey) {
		// The isNull check returns "" for a JSON null, which optString would otherwise turn into
		// the text "null".
		if (pJson == null || !pJson.has(pKey) || pJson.isNull(pKey)) {
			return "";
		}
		return pJson.optString(pKey, "");
	}

	public static int getKeyIntValue(JSONObject pJson, String pKey) {
		if (pJson == null) {
			return 0;
		}
		// Missing or non-numeric values give 0; numeric strings are converted to int.
		return pJson.optInt(pKey, 0);
	}

	public static <T> T parseObjecta(String pJson, Type pType) {
		return GSON.fromJson(pJson, pType);
	}

	public static String parseToObjecta(Object pObject, Type pType) {
		return GSON.toJson(pObject, pType);
	}

	public static String toJson(Object pObject) throws JSONException {
		try {
			return GSON.toJson(pObject);
		} catch (RuntimeException e) {
			// Gson's runtime errors become the checked JSONException with the same message; the
			// original cause is not attached.
			throw new JSONException(e.getMessage());
		}
	}
}
