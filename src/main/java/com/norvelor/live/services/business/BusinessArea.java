package com.norvelor.live.services.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.entities.Area;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The provinces and cities the app knows, read once from the asset area.json (a JSON list of
 * {id, areaName, areaParent}; provinces have areaParent 0).
 */
public class BusinessArea {
	private static final String TAG = "BusinessArea";
	private static List<Area> sAreas;
	private final Context mContext;

	public BusinessArea(Context context) {
		this.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	private synchronized List<Area> areas() {
		if (sAreas == null) {
			try (Reader reader = new InputStreamReader(mContext.getAssets().open("area.json"), "UTF-8")) {
				sAreas = new Gson().fromJson(reader, new TypeToken<List<Area>>() {
				}.getType());
			} catch (Exception e) {
				Logger.e(TAG, "area.json: " + e.getMessage());
			}
			if (sAreas == null) {
				sAreas = Collections.emptyList();
			}
		}
		return sAreas;
	}

	/** Areas whose name contains the keyword. */
	public List<Area> getListAreaByAreaNameSearch(String keyword) {
		List<Area> list = new ArrayList<Area>();
		for (Area area : areas()) {
			if (area.getAreaName() != null && area.getAreaName().contains(keyword)) {
				list.add(area);
			}
		}
		return list;
	}

	/** The area with the id (given as text), or null. */
	public Area getAreaByID(String id) {
		for (Area area : areas()) {
			if (String.valueOf(area.getId()).equals(id)) {
				return area;
			}
		}
		return null;
	}
}
