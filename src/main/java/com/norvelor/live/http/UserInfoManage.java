/*
 * Declares the server calls that check a business authorisation code and that read and update the
 * user's profile; the profile calls identify the user by a cookie string.
 */
package com.norvelor.live.http;

import com.norvelor.live.entities.BusinessAuth;
import com.norvelor.live.entities.UserEntryBackCode;
import com.norvelor.live.entities.UserEntryInfo;
import com.zalsatec.ykds.sys.exception.YkanException;

public interface UserInfoManage {

	/** 1 accepted, 0 refused, -1 the code is already bound to another device. */
	int valicateBusinessInfo(BusinessAuth auth) throws YkanException;

	UserEntryInfo requestUserInfo(String cookie) throws YkanException;

	UserEntryBackCode requestSubit(String cookie, UserEntryInfo info) throws YkanException;
}
