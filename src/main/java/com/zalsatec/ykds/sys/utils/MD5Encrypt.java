package com.zalsatec.ykds.sys.utils;

import java.security.MessageDigest;

/**
 * 说明：MD5 摘要，返回32位小写十六进制串
 */
public class MD5Encrypt {

	public static String encryptStr(String pStr) {
		try {
			MessageDigest _md = MessageDigest.getInstance("MD5");
			byte[] _digest = _md.digest(pStr.getBytes("UTF-8"));
			StringBuilder _sb = new StringBuilder();
			for (byte b : _digest) {
				_sb.append(String.format("%02x", b & 0xff));
			}
			return _sb.toString();
		} catch (Exception e) {
			Logger.e("MD5Encrypt", e.getMessage());
			return "";
		}
	}
}
