/*
 * Lazy singleton that serves the cloud SDK's app id, app secret and two parallel lists of product
 * keys and secrets. The lists pair by index, so getSecretByKey finds a key's position in one list
 * and reads the same position in the other.
 */
package com.common;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * 说明：机智云配置：应用 id/secret 与产品 key/secret（按下标一一对应），均为占位值。
 */
public class GosDeploy {

	private static GosDeploy INSTANCE;

	private static final String APP_ID = "YOUR_GIZ_APP_ID";
	private static final String APP_SECRET = "YOUR_GIZ_APP_SECRET";
	/**
	 * Keep both lists the same length and order; adding a key without its secret at the same index
	 * shifts every later pairing.
	 */
	private static final List<String> PRODUCT_KEYS = Arrays.asList("YOUR_PRODUCT_KEY",
			Contants.VERSION_2_PK, "b65b809425e84143991560fc5c101436", Contants.ZHE_JIANG_PK,
			Contants.ZHE_JIANG_PRO_PK);
	private static final List<String> PRODUCT_SECRETS = Arrays.asList("YOUR_PRODUCT_SECRET",
			"YOUR_PRODUCT_SECRET_V2", "YOUR_PRODUCT_SECRET_SP", "YOUR_PRODUCT_SECRET_ZJ",
			"YOUR_PRODUCT_SECRET_ZJ_PRO");

	private GosDeploy() {
	}

	public synchronized static GosDeploy instanceGosDeploy(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new GosDeploy();
		}
		return INSTANCE;
	}

	public String setAppID() {
		return APP_ID;
	}

	public String setGizAppSecret() {
		return APP_SECRET;
	}

	public List<String> setProductKeyList() {
		return PRODUCT_KEYS;
	}

	public List<String> setAppSecret() {
		return PRODUCT_SECRETS;
	}

	/** 产品 key 对应的 secret，未知 key 返回 "" */
	public String getSecretByKey(String pProductKey) {
		int _index = PRODUCT_KEYS.indexOf(pProductKey);
		return _index < 0 ? "" : PRODUCT_SECRETS.get(_index);
	}
}
