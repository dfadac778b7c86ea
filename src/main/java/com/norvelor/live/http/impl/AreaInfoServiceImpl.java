package com.norvelor.live.http.impl;

import android.content.Context;
import android.text.TextUtils;

import com.norvelor.live.entities.Area;
import com.zalsatec.ykds.sys.exception.YkanException;

public class AreaInfoServiceImpl extends BaseServiceImpl {

	public AreaInfoServiceImpl(Context ctx) {
		super(ctx);
	}

	/** The area whose name the located city name starts with, or null when none is known. */
	public Area getAreaByAreaName(String city) {
		if (TextUtils.isEmpty(city)) {
			return null;
		}
		try {
			return parse(get("area", "name", city), Area.class);
		} catch (YkanException e) {
			return null;
		}
	}
}
