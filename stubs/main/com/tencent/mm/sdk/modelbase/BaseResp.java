// Stand-in for WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by any registry): an answer
// from WeChat to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
