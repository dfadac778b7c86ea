/*
 * Passes WeChat SDK intents to this activity's handler. For an authorization response it puts the
 * returned code into a Bundle under "code" and hands it to WeixinAuth. Any other response closes
 * the activity.
 */
package com.norvelor.live.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norvelor.live.R;
import com.norvelor.live.services.WeixinAuth;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxAPI;


    private String weixinAppId="";
    private WeixinAuth userAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weixinAppId=getString(R.string.weixin_appid);
        userAuth=WeixinAuth.getInstance(this);

        handleIntent();

    }

    private void handleIntent() {

        // This uses weixinAppId, which onCreate sets before calling this method; without that step
        // the empty default would be used.
        iwxAPI = WXAPIFactory.createWXAPI(this, weixinAppId, true);
        iwxAPI.registerApp(weixinAppId);
        if (iwxAPI != null) {
            iwxAPI.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only responses that are not authorizations call finish here; the authorization path
        // leaves the activity open.
        if(baseResp instanceof SendAuth.Resp){
            SendAuth.Resp resp=(SendAuth.Resp) baseResp;
            Bundle bundle=new Bundle();
            bundle.putString("code",resp.code);
            userAuth.onComplete(bundle);
        }else{
            finish();
        }
    }
}
