/*
 * Decides whether the app may use the SDK by verifying pAppId as a signature over this package's
 * name and signing certificate, returning false for missing input or any error.
 */
package com.zalsatec.ykds.ctrl.helps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.zalsatec.ykds.ctrl.utils.Encrypt;
import com.zalsatec.ykds.sys.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 说明：SDK 授权校验。appId 须是发放方对 "包名:签名证书MD5" 的 SHA256withRSA 签名（Base64），
 * 用发放方公钥验证；公钥为占位值时校验一律失败。
 */
public class CodeHelper {

	private static final String TAG = CodeHelper.class.getSimpleName();
	private static final String ISSUER_PUBLIC_KEY = "YOUR_ISSUER_PUBLIC_KEY";

	public static boolean auz(Context pContext, String pAppId) {
		if (pContext == null || TextUtils.isEmpty(pAppId)) {
			return false;
		}
		try {
			PackageInfo _info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed.
			String _certMd5 = Encrypt.encodeByMD5(_info.signatures[0].toByteArray());
			PublicKey _key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(ISSUER_PUBLIC_KEY, Base64.DEFAULT)));
			Signature _signature = Signature.getInstance("SHA256withRSA");
			_signature.initVerify(_key);
			// The signed text is the package name, a colon and the certificate MD5 from Encrypt,
			// encoded as UTF-8.
			_signature.update((pContext.getPackageName() + ":" + _certMd5).getBytes(StandardCharsets.UTF_8));
			return _signature.verify(Base64.decode(pAppId, Base64.DEFAULT));
		} catch (Exception e) {
			Logger.e(TAG, "auz failed: " + e.getMessage());
			return false;
		}
	}
}
