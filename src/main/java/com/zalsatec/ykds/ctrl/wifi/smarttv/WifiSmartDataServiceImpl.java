package com.zalsatec.ykds.ctrl.wifi.smarttv;

import android.content.Context;
import android.text.TextUtils;

import com.common.RequestUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsatec.ykds.ctrl.utils.HttpUtil;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.model.HttpBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Smart-TV content lists: a form POST to https://{RequestUrl.DOMAIN}/yk/tv_contents answered with
 * the JSON list of one page.
 */
public class WifiSmartDataServiceImpl {

	private Context ctx;

	public WifiSmartDataServiceImpl(Context ctx) {
		this.ctx = ctx;
	}

	/** Page (from 1) of size items of the content style cid for the TV app appId. */
	public List<WifiDetailsContent> getWifiDetailsContents(int cid, int appId, int page, int size) throws YkanException {
		List<String> form = new ArrayList<String>();
		form.add("cid=" + cid);
		form.add("appid=" + appId);
		form.add("page=" + page);
		form.add("size=" + size);
		String body = new HttpUtil(ctx).postMethod("https://" + RequestUrl.DOMAIN + "/yk/tv_contents", form);
		if (TextUtils.isEmpty(body) || !body.startsWith("[")) {
			HttpBaseData baseData = new HttpBaseData();
			baseData.setError(body);
			throw new YkanException(baseData);
		}
		return new Gson().fromJson(body, new TypeToken<List<WifiDetailsContent>>() {
		}.getType());
	}
}
