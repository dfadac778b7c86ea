// Stand-in for WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by any registry): makes
// the stand-in IWXAPI described there.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null && id.equals(appId);
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_AUTH_CODE)) return false;
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
