/*
 * Asks the server which channel shows a column; the answer body is returned as the raw string,
 * without any JSON parsing.
 */
package com.norvelor.live.http.impl;

import android.content.Context;

import com.norvelor.live.http.PlayProgramInfoService;
import com.zalsatec.ykds.sys.exception.YkanException;

public class PlayProgramInfoServiceImpl extends BaseServiceImpl implements PlayProgramInfoService {

	public PlayProgramInfoServiceImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public String getListChannelIdByLanmuId(String lanmuId) throws YkanException {
		return get("lanmu_channel", "id", lanmuId);
	}
}
