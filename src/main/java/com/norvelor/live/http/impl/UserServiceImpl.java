/*
 * Fetches the start-up pictures and the update information; both go through BaseServiceImpl.get,
 * which drops null arguments from the query, and both are parsed with Gson.
 */
package com.norvelor.live.http.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norvelor.live.entities.Image;
import com.norvelor.live.http.UserService;
import com.norvelor.live.update.UpdateInfo;
import com.zalsatec.ykds.sys.exception.YkanException;

import java.util.List;

public class UserServiceImpl extends BaseServiceImpl implements UserService {

	public UserServiceImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public List<Image> getStartingImages(String type, String terminal) throws YkanException {
		// The TypeToken keeps the element type Image, which a plain List.class would lose.
		return parse(get("start_images", "type", type, "terminal", terminal), new TypeToken<List<Image>>() {
		}.getType());
	}

	@Override
	public UpdateInfo getVersionInfo(String versionCode, String channel) throws YkanException {
		return parse(get("version", "code", versionCode, "channel", channel), UpdateInfo.class);
	}
}
