/*
 * Sends the user and authorisation requests: the authorisation code goes by POST together with
 * this device's Android ID, and the profile is read by GET with the cookie and written back by
 * POST.
 */
package com.norvelor.live.http.impl;

import android.content.Context;
import android.provider.Settings;

import com.norvelor.live.entities.BusinessAuth;
import com.norvelor.live.entities.UserEntryBackCode;
import com.norvelor.live.entities.UserEntryInfo;
import com.norvelor.live.http.UserInfoManage;
import com.zalsatec.ykds.sys.exception.YkanException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManageImpl extends BaseServiceImpl implements UserInfoManage {

	public UserInfoManageImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public int valicateBusinessInfo(BusinessAuth auth) throws YkanException {
		// Sent as the device field so the server sees which device presents the code.
		String device = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		String body = post("business_auth", "auth_code", auth.getAuthCode(), "auth_name", auth.getAuthName(),
				"device", device);
		try {
			return new JSONObject(body).getInt("status");
		} catch (JSONException e) {
			return 0;
		}
	}

	@Override
	public UserEntryInfo requestUserInfo(String cookie) throws YkanException {
		return parse(get("user_info", "cookie", cookie), UserEntryInfo.class);
	}

	@Override
	public UserEntryBackCode requestSubit(String cookie, UserEntryInfo info) throws YkanException {
		// Every profile field is posted under its own key, null ones included, since post keeps
		// null values.
		return parse(post("user_info_update", "cookie", cookie, "nickname", info.getNickname(), "phone",
				info.getPhone(), "email", info.getEmail(), "truename", info.getTruename(), "address",
				info.getAddress(), "postcode", info.getPostcode()), UserEntryBackCode.class);
	}
}
