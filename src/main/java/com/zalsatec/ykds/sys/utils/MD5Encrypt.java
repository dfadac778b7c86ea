/*
 * Returns the MD5 digest of the string's UTF-8 bytes through the shared Encrypt helper; null input
 * throws.
 */
package com.zalsatec.ykds.sys.utils;

import com.zalsatec.ykds.ctrl.utils.Encrypt;

import java.nio.charset.StandardCharsets;

/**
 * 说明：MD5 摘要，返回32位小写十六进制串
 */
public class MD5Encrypt {

	public static String encryptStr(String pStr) {
		return Encrypt.encodeByMD5(pStr.getBytes(StandardCharsets.UTF_8));
	}
}
