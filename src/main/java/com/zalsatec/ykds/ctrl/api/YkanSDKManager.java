/*
 * Holds the SDK's single instance, the app parameters read from the manifest and a static
 * authorization flag, and exposes static helpers for listing, opening and deleting remote controls
 * and for preferences. init must run first: it stores the Context in sContext and, on first use,
 * the constructor clears the cache, reads the app id and secret, verifies them with CodeHelper.auz
 * into success, then sets up DeviceDriverManager. The device helpers pass through checkPass, which
 * shows a toast and refuses when success is false, while the preference helpers read and write the
 * ykan_ctrl store through CtrlDataUtils without that check.
 */
package com.zalsatec.ykds.ctrl.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.Toast;

import com.common.IrControlMainActivity;
import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.helps.CodeHelper;
import com.zalsatec.ykds.ctrl.model.AppConfig;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.utils.Encrypt;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>该工具类提供一些功能实现的接口
 */
public class YkanSDKManager {

    private static String TAG = YkanSDKManager.class.getSimpleName();
    /**
     * Volatile so the instance published inside the synchronized block is seen by threads that
     * read it without the lock in getInstance.
     */
    private static volatile YkanSDKManager yKanSDKManager;

    /**
     * Set only by the constructor, so it stays false until an instance exists and afterwards keeps
     * the result of that first check.
     */
    private static boolean success = false;

    /**
     * Replaced on every instanceYkanSDKManager call, even when the instance already exists, so the
     * latest context passed in is the one the static helpers use.
     */
    private static Context sContext;


    private AppParams mAppParams;

    public AppParams getAppParams() {
        return mAppParams;
    }

    /**
     * The metadata read must come before CodeHelper.auz, because auz takes the app id from the
     * mAppParams that getAppIdAndAppSecret fills in.
     */
    private YkanSDKManager(Context ctx) {
        //清除缓存

        CtrlDataUtils.clearCache(ctx);
        //获取 appId
        getAppIdAndAppSecret(ctx);
        //签名验证
        success = CodeHelper.auz(ctx, mAppParams.getAppId());
        //初始化 DeviceDriverManager
        DeviceDriverManager.instanceDriverManager(ctx);
    }

    /**
     * Looper.prepare runs before the log line and the null return, only when the thread has no
     * Looper yet, since Android allows it only once per thread.
     */
    public static YkanSDKManager getInstance() {
        if (yKanSDKManager != null) {
            return yKanSDKManager;
        } else {
            //没有调用  YkanSDKManager.init(Context  ctx,String appID)方法，请先执行
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Logger.e(TAG, "没有调用  YkanSDKManager.init(Context  ctx,String appID)方法，请先执行");
            // Callers must handle null here, since no instance can be created without a Context.
            return null;
        }
    }

    public  void setDebugMode(boolean bool) {
        Logger.setDebug(bool);
    }

    private static synchronized YkanSDKManager instanceYkanSDKManager(Context ctx) {
        // The context is stored before the null check while the constructor runs only once, so
        // later calls change sContext but never reread metadata or recheck the signature.
        sContext =ctx;
        if (yKanSDKManager == null) {
            synchronized (YkanSDKManager.class) {
                if (yKanSDKManager == null) {
                    yKanSDKManager = new YkanSDKManager(ctx);
                }
            }
        }
        return yKanSDKManager;
    }

    /**
     * description: 初始化 YkanSDKManager
     *
     * @param ctx app  The Application instance
     */
    public static boolean init(Context ctx) {
        // Returns the check made when the instance was first built; repeated calls do not verify
        // again.
        instanceYkanSDKManager(ctx);
        return success;
    }

    //验证 appId
    private static boolean checkPass() {
        boolean isPass = false;
        // When the check fails the toast is built on the calling thread, which Android requires to
        // have a Looper.
        if (!success) {
            Toast.makeText(sContext, R.string.privilege_grant_failed, Toast.LENGTH_SHORT).show();
        } else {
            isPass = true;
        }

        return isPass;
    }


    /**
     * description:获取 Context
     */
    public static Context getContext() {

        return sContext;
    }


    /**
     * description: 获取 appId
     */
    public void getAppIdAndAppSecret(Context ctx) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            mAppParams = new AppParams();
            // replaceFirst removes the first letter s wherever it occurs, not only at the start,
            // so sab12 becomes ab12 and ab1s2 also becomes ab12. A missing key makes getString
            // return null, and the chained call then throws, which is not caught here.
            mAppParams.setAppId(appInfo.metaData.getString("YKSDK_KEY").replaceFirst("s",""));
            mAppParams.setAppSecret(appInfo.metaData.getString("YKSDK_SECRET").replaceFirst("s",""));
            mAppParams.setAndroidPn(ctx.getPackageName());
            mAppParams.setAndroidSign(getMD5SignInfo(ctx));
            AppConfig appConfig = new AppConfig();
            appConfig.setAppUid(ctx.getResources().getString(R.string.app_uid));
            appConfig.setChannel(ctx.getResources().getString(R.string.channel));
            mAppParams.setAppConfig(appConfig);
            Logger.e(TAG,"mAppParams:"+mAppParams.getAppId());

        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is handled; mAppParams then keeps its earlier value,
            // which is null on first construction.
            Logger.e(TAG,"error:"+e.getMessage());
        }
    }

    /**
     * Hashes the bytes of the first signing certificate with Encrypt.encodeByMD5, and returns an
     * empty string if the package lookup fails.
     */
    public String getMD5SignInfo(Context ctx) {
        String sign = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            sign = Encrypt.encodeByMD5(signature.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG,"error:"+e.getMessage());

        }
        return sign;
    }


    /**
     * description: 获取设备列表
     */
    public static List<RemoteControl> getListDevices() {

        // Passes an empty condition, so the list holds every row with del = 0; returns null, not
        // an empty list, when the check fails.
        return checkPass() ? new BusinessRemoteControl(sContext).getRemoteControlList("") : null;
    }


    /**
     * description:进入设备操控面板
     *
     * @param rc 遥控器 RemoteControl 对象
     */
    public static void openDevicePannel(RemoteControl rc) {


        if (!Utility.isEmpty(rc)) {
            if (checkPass()) {
                if (!Utility.isEmpty(rc.getProvider())) {//存储服务商信息
                    Type type2 = new TypeToken<Operators>() {
                    }.getType();
                    // Provider JSON, when present, is parsed as Operators and handed to
                    // YKanDataUtils before the device id is stored and the panel starts.
                    YKanDataUtils.provider(sContext, (Operators) JsonUtil.parseObjecta(rc.getProvider(), type2));
                }
                YKanDataUtils.stroedeviceId(rc.getRcId(),sContext);//存储设备id 查询使用

                Intent intent2 = new Intent(sContext, IrControlMainActivity.class);
                // NEW_TASK is needed because sContext may be an application context, and Android
                // only starts activities from such a context with this flag.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("remote_control", rc);
                sContext.startActivity(intent2);

            }
        }
    }


    /**
     * description:删除设备
     *
     * @param rc 设备对象
     */
    public static boolean deleteDevice(RemoteControl rc) {
        boolean isDelete = false;
        // Because && short-circuits, an empty rc returns false without running checkPass, so no
        // toast appears.
        if (!Utility.isEmpty(rc) && checkPass()) {
            BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(sContext);
            isDelete = businessRemoteControl.deleteRemoteControlByRcID(rc.getRcId());
        }
        return isDelete;
    }


    /**
     * description:设置摇一摇发码功能
     *
     * @param shake 是否打开摇一摇,
     *              true=打开,
     *              false=关闭
     */
    public static void setShakeSendCode(boolean shake) {
        CtrlDataUtils ctrlDataUtils = new CtrlDataUtils(sContext, "ykan_ctrl");
        // Read back by isShakeSendCode, which defaults to true when the key was never set.
        ctrlDataUtils.setKeyValue("shake_prompt", shake); //摇一摇开关 默认开启
    }

    /**
     * description:摇一摇发码是否已开启
     */
    public static boolean isShakeSendCode() {

        return new CtrlDataUtils(sContext, "ykan_ctrl").getKeyBoolValue("shake_prompt", true);
    }

    public static boolean isShakeEnable() {

        // Written by setShakeEnable; defaults to false.
        return new CtrlDataUtils(sContext, "ykan_ctrl").getKeyBoolValue("shake_enable", false);
    }

    /**
     * description:设置屏幕方向
     *
     * @param reverse 设置是否颠倒方向显示屏幕
     *                true   = 反向显示 ，
     *                false=正向显示
     */
    public static void setScreenReverse(boolean reverse) {
        new CtrlDataUtils(sContext, "ykan_ctrl").setKeyValue("is_reverse", reverse);  //屏幕方向是否反向显示 默认正向
        // The broadcast tells listeners for this action that the stored orientation changed; it is
        // sent even if the value did not change.
        Intent updateRC = new Intent("com.zalsatec.ctrl.demo.activity.rotation");
        sContext.sendBroadcast(updateRC);
    }

    /**
     * description:屏幕方向是否反向显示
     */
    public static boolean isScreenReverse() {

        return new CtrlDataUtils(sContext, "ykan_ctrl").getKeyBoolValue("is_reverse", false);
    }

    /**
     * description:进入每个操控面板前最好设置屏幕方向，这边默认禁用反向显示。
     *
     * @param activity activity
     */
    public static void setRequestedOrientationByScreenReverse(Activity activity) {
        // Building or reusing the instance first points sContext at the application context, which
        // isScreenReverse needs; this can also run the full first-time setup.
        instanceYkanSDKManager(activity.getApplicationContext());
        boolean is_reverse = isScreenReverse();
        Logger.e("TTTTT", "is_reverse" + is_reverse);
        if (is_reverse) { //是否颠倒方向显示屏幕
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);//反向显示
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//正向显示
        }

    }

    /**
     * description:设置是否跳过空调操控面板的广告
     *
     * @param skipads 是否跳过空调操控面板的广告
     */
    public static void setSkipAds(boolean skipads) {
        new CtrlDataUtils(sContext, "ykan_ctrl").setKeyValue("skip_ads", skipads);
    }


    public static void setShakeEnable(boolean skipads) {
        // Stored under shake_enable, the key that isShakeEnable reads.
        new CtrlDataUtils(sContext, "ykan_ctrl").setKeyValue("shake_enable", skipads);  //摇一摇是否可用
    }

    /**
     * description:判断是否跳过空调操控面板的广告
     */
    public static boolean isSkipAds(Context context) {
        // Uses the given context rather than sContext, so it works before init has stored one.
        return new CtrlDataUtils(context, "ykan_ctrl").getKeyBoolValue("skip_ads", false);
    }

}
