// Stand-in for WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served by any registry): WeChat is not
// rebuilt. handleIntent reads the sign-in answer from the intent that started the entry activity:
// the extra EXTRA_AUTH_CODE (the code a test or run hands over) becomes a SendAuth.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	String EXTRA_AUTH_CODE = "wx_auth_code";

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
