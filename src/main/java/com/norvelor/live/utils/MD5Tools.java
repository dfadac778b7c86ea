/*
 * Encrypts and decrypts text with AES, keyed by the MD5 digest of a fixed seed. The ciphertext is
 * carried as unwrapped Base64, and any failure gives an empty string instead of an exception.
 */
package com.norvelor.live.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 说明：本地保存数据的加解密（AES，密钥取 MD5 摘要）。decrypt 解不开时返回空串。
 */
public class MD5Tools {

	private static final String SEED = "pelvilix.live";

	/**
	 * Builds a new Cipher on each call. The 16-byte MD5 digest makes a 128-bit AES key, and ECB
	 * with PKCS5 padding takes no IV, so equal plain text always gives equal output.
	 */
	private static Cipher cipher(int mode) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(SEED.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}

	public static String encrypt(String plain) {
		if (plain == null) {
			return "";
		}
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String secret) {
		if (secret == null || secret.length() == 0) {
			return "";
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(secret, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
