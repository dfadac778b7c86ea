/*
 * Fetches the set-top-box remotes for a city and provider and builds each one with
 * RemoteControl.parseJson rather than Gson.
 */
package com.norvelor.live.http.impl;

import android.content.Context;

import com.norvelor.live.http.RemoteControlService;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.model.HttpBaseData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class RemoteControlServiceImpl extends BaseServiceImpl implements RemoteControlService {

	public RemoteControlServiceImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public List<RemoteControl> getRemoteControlByAreaIdProvider(String cityId, String provider) throws YkanException {
		String body = get("provider_remotes", "city", cityId, "provider", provider);
		List<RemoteControl> list = new ArrayList<RemoteControl>();
		try {
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				list.add(RemoteControl.parseJson(array.getJSONObject(i), false));
			}
		} catch (JSONException e) {
			HttpBaseData baseData = new HttpBaseData();
			baseData.setError(e.getMessage());
			throw new YkanException(baseData);
		}
		return list;
	}
}
