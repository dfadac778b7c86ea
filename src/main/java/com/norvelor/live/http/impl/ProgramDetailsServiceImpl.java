package com.norvelor.live.http.impl;

import android.content.Context;

import com.norvelor.live.entities.LanmuInfo;
import com.zalsatec.ykds.sys.exception.YkanException;

public class ProgramDetailsServiceImpl extends BaseServiceImpl {

	public ProgramDetailsServiceImpl(Context ctx) {
		super(ctx);
	}

	/** The column (lanmu) of the id: name and picture. */
	public LanmuInfo getLanmuInfo(int lanmuId) throws YkanException {
		return parse(get("lanmu", "id", "" + lanmuId), LanmuInfo.class);
	}
}
