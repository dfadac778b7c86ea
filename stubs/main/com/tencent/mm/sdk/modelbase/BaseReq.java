// Stand-in for WeChat SDK's BaseReq (com.tencent.mm.sdk, not served by any registry): a request
// from WeChat to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
