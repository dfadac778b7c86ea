/*
 * Returns a random UUID with its four hyphens removed, leaving 32 hex characters.
 */
package com.zalsatec.ykds.sys.utils;

import java.util.UUID;

/**
 * 说明：生成32位唯一标识（无连字符的UUID）
 */
public class IMEI {

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
