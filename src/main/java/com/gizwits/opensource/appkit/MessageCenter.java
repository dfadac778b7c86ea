/*
 * Starts the Gizwits Wi-Fi SDK once per process, and only when Contants.IS_GIZ is set. getInstance
 * builds the single instance, and its constructor runs init. init reads the app ID, app secret and
 * parallel lists of product keys and secrets from GosDeploy and hands them to
 * GizWifiSDK.startWithAppInfo. It then queues a message on hand that raises the SDK log level
 * three seconds later.
 */
package com.gizwits.opensource.appkit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.Contants;
import com.common.GosDeploy;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 机智云
 */
public class MessageCenter {

    private static MessageCenter mCenter;
    private int SETCLOUD = 1111;

    /**
     * Ignores msg.what, so any message delivered here switches the SDK to full logging.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GizWifiSDK.sharedInstance().setLogLevel(
                    GizLogPrintLevel.GizLogPrintAll);
        }
    };

    /* key deploy */
    GosDeploy gosDeploy;

    /**
     * 初始化机智云
     */
    public void init(Context c) {
        gosDeploy = GosDeploy.instanceGosDeploy(c);
        // 1、APP 从开发者中心获取到的 AppID,APPSecret
        ConcurrentHashMap<String, String> appInfo = new ConcurrentHashMap<String, String>();
        appInfo.put("appId", gosDeploy.setAppID());
        appInfo.put("appSecret", gosDeploy.setGizAppSecret());

        // 2、APP 已经在开发者网站中添加的产品信息
        List<ConcurrentHashMap<String, String>> productInfo = new ArrayList<ConcurrentHashMap<String, String>>();
        int i = 0;
        // Product keys and secrets are paired by position, so the secret list must hold at least
        // as many entries as the key list.
        for (String productKey : gosDeploy.setProductKeyList()) {
            ConcurrentHashMap<String, String> product = new ConcurrentHashMap<String, String>();
            product.put("productKey", productKey);
            product.put("productSecret", gosDeploy.setAppSecret().get(i));
            productInfo.add(product);
            i++;
        }

        // 3、初始化
        // 第五个参数：true：测试环境，false：正式环境
        GizWifiSDK.sharedInstance().startWithAppInfo(c, appInfo, productInfo, null, true);
        // 延时设置日志级别
        hand.sendEmptyMessageDelayed(SETCLOUD, 3000);
    }

    public static MessageCenter getInstance(Context c) {
        // When Contants.IS_GIZ is false, no instance is created and this returns null; once one
        // exists, later calls return it without running init again.
        if (mCenter == null && Contants.IS_GIZ) {
            mCenter = new MessageCenter(c);
        }
        return mCenter;
    }

    /**
     * 创建实例并初始化
     */
    private MessageCenter(Context c) {
        if (mCenter == null) {
            Logger.e("FFFFFFFFFFFFF", "INIT");
            init(c);
        }
    }

}
