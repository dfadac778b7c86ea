/*
 * Android application class that sets up shared services when the process starts. onCreate stores
 * itself in a static field, starts analytics, configures a disk-and-memory image cache, starts a
 * background thread that fills the HttpParams request fields and the base URL, and registers a
 * broadcast receiver for a custom connection-type action. The class also holds a channel list
 * where adding an entry that is already present removes it, plus static layout and device-callback
 * fields shared across the app. onTerminate unregisters the receiver that onCreate registered.
 */
package com;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;

import com.common.Contants;
import com.common.RequestUrl;
import com.common.Utility;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.utils.HttpParams;
import com.norvelor.live.utils.YKanDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zalsatec.ykds.ctrl.iclass.DevicesStatusCallBack;
import com.zalsatec.ykds.ctrl.receiver.ChangeConnBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;
import org.litepal.R;

public class PelvilixApplication extends LitePalApplication {
    private static final String TAG = "PelvilixApplication";
    public static PelvilixApplication instance;

    /**
     * The getter returns this same list object, so changes callers make to it are seen here too.
     */
    private List<ChannelInfo> mChannelInfos = new ArrayList<>();

    public static float perHeight = 0f,per = 0f;
    public static int  h = 0;
    public static int w;
    public static boolean isFirstIn = true;
    public static int flag = -1;
    public List<ChannelInfo> getmChannelInfos() {
        return mChannelInfos;
    }
    public void clearChannelInfos() {
        mChannelInfos.clear();
    }
    /**
     * Acts as a toggle, with membership tested by ChannelInfo equality. For example, passing the
     * same entry twice leaves the list as it was. Entries that Utility.isEmpty reports as empty
     * are ignored.
     */
    public void addChannelInfo(ChannelInfo channelInfo){
        if(!Utility.isEmpty(channelInfo)){
            if(mChannelInfos.contains(channelInfo)){
                mChannelInfos.remove(channelInfo);
            }else{
                mChannelInfos.add(channelInfo);
            }
        }
    }

    /**
     * One callback for the whole app, replaced by each call to setDevicesStatusCallBack.
     */
    public static DevicesStatusCallBack devicesStatusCallBack;
    private ChangeConnBroadcastReceiver audioPlugReceiver = null;
    /**
     * Started once by initData. A Thread cannot be started twice, so a second initData call throws
     * IllegalThreadStateException. onCreate does not wait for this thread, so these HttpParams
     * fields may still be unset right after it returns.
     */
    private Thread initThread = new Thread() {
        @Override
        public void run() {
            HttpParams.imei = Utility.getIMEI();
            HttpParams.version = Utility.getAppVersion(getApplicationContext());
            HttpParams.app = getResources().getString(R.string.app_name);
            // If the returned map has no "city" key, city becomes null.
            HttpParams.city = (String) YKanDataUtils.getLocationCity(getApplicationContext()).get("city");
            HttpParams.bApp = Utility.getAPPId(getApplicationContext());
            HttpParams.channel = getResources().getString(com.suncamgle.live.R.string.app_channel);
            RequestUrl.initBaseUrl(getApplicationContext());
        }
    };

    /**
     * ***********************************************************************
     *
     * @Description: Application 初始化数据
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so that getInstance returns this framework-created
        // object instead of building a new one.
        instance = this;
        Contants.isNeedRefresh = true;
        UMConfigure.init(this,1,"YOUR_UMENG_APP_KEY");
        initImageLoader(getApplicationContext());
        initData();
        Contants.isZh(this);
        MobclickAgent.setCatchUncaughtExceptions(false);

        registerHeadsetPlugReceiver();
    }

    public static void setDevicesStatusCallBack(DevicesStatusCallBack devicesStatusCallBack1) {
        devicesStatusCallBack = devicesStatusCallBack1;
    }

    public void  initData() {
        initThread.start();
    }

    /**
     * **********************************************************************
     *
     * @Description: 用ImageLoader框架 初始化图片缓存信息
     */
    public void initImageLoader(Context context) {
        File cacheDir = new File(Environment.getExternalStorageDirectory()
                + "/pelvilix");
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // The priority is NORM_PRIORITY - 2 = 3, and at most three downloads run at the same time.
        config.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileCount(100).imageDownloader(
                new BaseImageDownloader(context));
        // The maximum age is 7 * 24 * 60 * 60 = 604,800 s (the cache takes seconds), seven days. The
        // same directory is passed as both the cache and the reserve cache directory.
        config.diskCache(new LimitedAgeDiskCache(cacheDir, cacheDir,
                new Md5FileNameGenerator(), 7 * 24 * 60 * 60));

        // 20 * 1024 * 1024 = 20,971,520 bytes.
        config.diskCacheSize(20 * 1024 * 1024);
        // The most recently queued image loads first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // LRU cache with a limit of 8 * 1024 * 1024 = 8,388,608 bytes.
        config.memoryCache(new LruMemoryCache(8 * 1024 * 1024));

        config.memoryCacheSize(8 * 1024 * 1024);

        ImageLoader.getInstance().init(config.build());
    }


    /**
     * **********************************************************************
     *
     * @Description: 获取同步要请求的信息
     */
    public void sysnInitData() {
        // 初始化
        Utility.sysnInitData(getApplicationContext());
    }

    /**
     * Normally returns the object stored in onCreate. A call made before that point builds a plain
     * instance that the framework does not manage.
     */
    public static PelvilixApplication getInstance() {
        if (instance == null)
            instance = new PelvilixApplication();

        return instance;
    }

    @Override
    public void onTerminate() {
        // Unregisters only when a receiver was created, which happens in onCreate.
        if (!Utility.isEmpty(audioPlugReceiver)) {
            unregisterReceiver(audioPlugReceiver);
        }
        super.onTerminate();
    }
    private void registerHeadsetPlugReceiver() {
        //注册耳机插拔监听
        audioPlugReceiver = new ChangeConnBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver gets only broadcasts that carry this action.
        intentFilter.addAction("com.zalsatec.ykds.con_type");
        registerReceiver(audioPlugReceiver, intentFilter);
    }
}
