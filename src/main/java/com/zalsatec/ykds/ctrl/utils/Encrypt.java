/*
 * Turns an MD5 digest into hex text, and encryptSpecial feeds it the content with a fixed salt
 * appended.
 */
package com.zalsatec.ykds.ctrl.utils;

import com.zalsatec.ykds.sys.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 说明：摘要。encodeByMD5 为32位小写十六进制；encryptSpecial 为加盐（占位值）后的 MD5，用作请求签名。
 */
public class Encrypt {

	private static final String SIGN_SALT = "YOUR_SIGN_SALT";

	public static String encodeByMD5(byte[] pData) {
		try {
			byte[] _digest = MessageDigest.getInstance("MD5").digest(pData);
			StringBuilder _sb = new StringBuilder();
			for (byte b : _digest) {
				// Masking with 0xff keeps a negative byte as two digits: byte -1 becomes 255,
				// printed as "ff".
				_sb.append(String.format("%02x", b & 0xff));
			}
			return _sb.toString();
		} catch (Exception e) {
			Logger.e("Encrypt", e.getMessage());
			return "";
		}
	}

	public static String encryptSpecial(String pContent) {
		// The salt goes after the content, and a null pContent is hashed as the text "null"
		// followed by the salt.
		return encodeByMD5((pContent + SIGN_SALT).getBytes(StandardCharsets.UTF_8));
	}
}
