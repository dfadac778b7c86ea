// Stand-in for WeChat SDK's SendAuth (com.tencent.mm.sdk, not served by any registry): the
// sign-in answer, carrying the authorization code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static class Resp extends BaseResp {
		public String code;
	}
}
