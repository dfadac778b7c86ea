/*
 * Pairs each of three fixed keys with an encrypt and a decrypt method, all routed through two
 * private helpers that build a new Cipher on every call, so no state is kept between calls.
 * Encryption returns Base64 text but decryption takes raw cipher bytes, so callers must
 * Base64-decode that text before decrypting it.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.util.Base64;

import com.zalsatec.ykds.sys.utils.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 说明：AES/ECB/PKCS5Padding 加解密。BLE* 用于蓝牙设备和本地保存的账号，*2 用于上传和 Wi-Fi 设备的码，
 * *3 用于 YK Wi-Fi 设备。密钥为占位值，设备端（替身）用本类解密。加密结果为 Base64（DEFAULT，带换行）。
 */
public class AES {

	private static final String TAG = AES.class.getSimpleName();
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String BLE_KEY = "YOUR_BLE_KEY_16B";
	private static final String KEY2 = "YOUR_AES2_KEY16B";
	private static final String KEY3 = "YOUR_AES3_KEY16B";

	public static String BLEEncrypt(String pContent) {
		return encrypt(pContent, BLE_KEY);
	}

	public static String BLEDecrypt(byte[] pData) {
		return decrypt(pData, BLE_KEY);
	}

	public static String aesEncrypt2(String pContent) {
		return encrypt(pContent, KEY2);
	}

	public static String aesDecrypt2(byte[] pData) {
		return decrypt(pData, KEY2);
	}

	public static String aesEncrypt3(String pContent) {
		return encrypt(pContent, KEY3);
	}

	public static String aesDecrypt3(byte[] pData) {
		return decrypt(pData, KEY3);
	}

	private static String encrypt(String pContent, String pKey) {
		try {
			Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
			// The key is the UTF-8 bytes of the string; AES accepts only 16, 24 or 32 bytes, and
			// any other length fails init and lands in the catch.
			_cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pKey.getBytes(StandardCharsets.UTF_8), "AES"));
			// A null pContent throws here and is caught as well, giving "".
			byte[] _result = _cipher.doFinal(pContent.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(_result, Base64.DEFAULT);
		} catch (Exception e) {
			Logger.e(TAG, "encrypt:" + e.getMessage());
			// No successful call returns "", because even empty input pads to one 16-byte block.
			return "";
		}
	}

	/** 解密失败返回 null */
	private static String decrypt(byte[] pData, String pKey) {
		try {
			Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
			_cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pKey.getBytes(StandardCharsets.UTF_8), "AES"));
			// doFinal throws when the data length is not a multiple of 16 or the padding does not
			// check out under this key; either way the result is null.
			return new String(_cipher.doFinal(pData), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.e(TAG, "decrypt:" + e.getMessage());
			return null;
		}
	}
}
