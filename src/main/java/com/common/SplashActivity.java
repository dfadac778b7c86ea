/*
 * Runs the app's launch screen: it starts background services and setup threads, decides between a
 * first-run guide and the normal splash, and then forwards through ScmUtility.forwardAct with the
 * shared splashInfo. Timed steps are messages on mHandler, which is created on the main thread, so
 * LanmuInfoThread and delayed posts turn into UI work in its handleMessage, while TimerThread
 * drives the separate timeHandler. Whether the guide shows depends on the stored guide version,
 * locale, build type and storage permission. Otherwise the forward comes from a delay, the skip
 * button, a tapped splash image, or the column-info result on version 30. onDestroy clears both
 * handlers so no queued forward or countdown runs after the screen is gone.
 */
package com.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.PelvilixApplication;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.activity.GuessingActivity;
import com.norvelor.live.controls.viewPage.GuideViewPager;
import com.norvelor.live.entities.Image;
import com.norvelor.live.entities.LanmuInfo;
import com.norvelor.live.entities.LoginObject;
import com.norvelor.live.entities.SplashInfo;
import com.norvelor.live.entities.SystemInit;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.http.impl.ProgramDetailsServiceImpl;
import com.norvelor.live.services.CheckBgService;
import com.norvelor.live.services.HeadsetPlugService;
import com.norvelor.live.services.WeixinAuth;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.ImageUtils;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.umeng.message.PushAgent;
import com.zalsatec.ykds.ctrl.api.IYkanCtrl;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.Ads;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.server.CheckConnectService;
import com.zalsatec.ykds.ctrl.server.SycAllDeviceService;
import com.zalsatec.ykds.ctrl.server.UDPService;
import com.zalsatec.ykds.statistics.service.UploadService;
import com.zalsatec.ykds.ctrl.utils.AdsUtil;
import com.zalsatec.ykds.ctrl.utils.ShowModelUtils;
import com.zalsatec.ykds.ctrl.utils.SoundPlayUtils;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.JsonUtil;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 主启动页面
 */
public class SplashActivity extends Activity {


    /**
     * Message codes for mHandler; together with the private codes 1 to 3 they must stay distinct,
     * because one switch dispatches them all.
     */
    public static final int GUIDE_VERSION = 4;

    /**跳转到导航页面*/
    public static final int START_GUIDE = 5;
    /**
     * Shows the skip button and loads the downloaded splash picture through setBackGround;
     * START_GUIDE also reaches these steps by falling through.
     */
    public static final int SET_BACK = 6;

    /**
     * Hides the progress dialog and leaves the splash; it is sent with a delay by onCreate and the
     * error paths, and at once by the skip button and onActivityResult.
     */
    public static final int FORWARD_MAINPAGE = 7;
    public static final int SHOW_PROGRESS = 8;
    public static final int HIDE_PROGRESS = 9;
    /**
     * Used only on timeHandler, whose handler reads arg1 and never checks what, so it cannot clash
     * with the mHandler codes.
     */
    public static final int TIMER = 10;

    /** 设置启动图片的显示时间 单位毫秒*/
    private int SPLASH_DISPLAY_LENGHT = 3 * 1000;

    /**是否显示引导页*/
    private boolean homeGuide = false;
    /**
     * Set only by ymengInit, which is skipped when Utility.isGoogle is true.
     */
    private PushAgent mPushAgent;

    /**
     * Private codes sent by LanmuInfoThread for a result, an empty or failed request, and no
     * network.
     */
    private final int DOWNLOAD_LANMU_INFO = 1;
    private final int DATA_EMPTY = 2;
    private final int NETNOTWORK = 3;

    public String TAG = SplashActivity.class.getSimpleName();
    /**
     * Makes the GUIDE_VERSION message act only once, even if it arrives more than once.
     */
    private boolean isGuideEntered = false;
    /**
     * Built in onCreate before the download thread starts, because downLoadLight uses it for the
     * light remote and its model params.
     */
    private IYkanCtrl mYkanCtrlImpl;

    /**
     * Layout probes that measure reads once they have a size.
     */
    private View v_measure;
    private View v_measureVertical;
    private ImageView bgSplash;
    /**
     * Holds the picture decoded by setBackGround so onDestroy can recycle it; the default picture
     * set in onCreate is not kept here.
     */
    private Bitmap bitmap;
    /**
     * Progress dialog driven by sendMessage, with 1 to show and -1 to hide.
     */
    private ProgressDialogUtils dialogUtils;
    /**
     * Countdown start in whole seconds; it is set in onCreate before TimerThread is started and
     * read by it, and stays 0 on the other paths.
     */
    private int timer = 0;
    private Button timerBtn;
    private SplashInfo splashInfo;
    /**
     * True when Utility.isInterVersion says so; it turns the guide off.
     */
    private boolean interCtrl = false;

    /**获取当前设备的宽度和高度*/
    private void measure() {
        // Runs once per process, because perHeight is only written while it is still 0. A zero
        // height means layout has not run yet, so nothing is stored. For a 1080 by 1920 probe, per
        // is 1.0 and perHeight is 48.
        if (v_measure != null && v_measure.getHeight() != 0 && PelvilixApplication.perHeight == 0) {
            PelvilixApplication.perHeight = v_measure.getHeight() / 40f;
            PelvilixApplication.per = v_measure.getWidth() / 1080f;
            PelvilixApplication.w = v_measureVertical.getWidth();
            PelvilixApplication.h = v_measureVertical.getHeight();
            Logger.e("q_", "per:" + PelvilixApplication.per + "    perHeight" + PelvilixApplication.perHeight);
        }
    }

    /**
     * Created on the main thread with the activity, so handleMessage can touch views even when a
     * worker thread sends the message.
     */
    private Handler mHandler = new Handler() {
        /**
         * Subclasses must implement this to receive messages.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On the version-30 success path the splash forwards at once, unless the guide is
                // showing.
                case DOWNLOAD_LANMU_INFO:
                    if (!homeGuide) {
                        ScmUtility.forwardAct(splashInfo);

                    }


                    break;
                // The empty-result and offline paths both show a toast and still schedule the
                // forward after the display delay, unless the guide is showing, so the splash does
                // not stay open.
                case DATA_EMPTY:
                    UiUtility.showToast(SplashActivity.this, R.string.fail_to_get_lanmu_info);
                    if (!homeGuide) {
                        mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, SPLASH_DISPLAY_LENGHT);
                    }
                    break;
                case NETNOTWORK:
                    UiUtility.showToast(SplashActivity.this, R.string.newwork_is_ok);
                    if (!homeGuide) {
                        mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, SPLASH_DISPLAY_LENGHT);
                    }
                    break;

                case GUIDE_VERSION:


                    // The delayed run stores the current app version as guided before forwarding,
                    // so DataUtils.getGuideUser returns it on the next launch and the guide check
                    // in onCreate fails.
                    if (!isGuideEntered){
                        isGuideEntered = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DataUtils.guideUser(SplashActivity.this, UiUtility.getVersion(SplashActivity.this));
                                ScmUtility.forwardAct(splashInfo);
                            }
                        }, 500);
                    }

                    break;
                // The handler itself is passed to GuideViewPager. No break follows, so this case
                // also runs the SET_BACK steps below.
                case START_GUIDE:
                    new GuideViewPager(SplashActivity.this, this);
                case SET_BACK:
                    timerBtn.setVisibility(View.VISIBLE);
                    setBackGround();
                    break;
                case FORWARD_MAINPAGE:
                    dialogUtils.sendMessage(-1);
                    ScmUtility.forwardAct(splashInfo);

                    break;

                case SHOW_PROGRESS:
                    dialogUtils.sendMessage(1);
                    break;
                case HIDE_PROGRESS:
                    dialogUtils.sendMessage(-1);
                    break;
            }
        }
    };

    /**
     * Countdown display handler; arg1 is the number of seconds left, shown in front of the
     * second_jump text.
     */
    private Handler timeHandler = new Handler() {

        /**
         * Subclasses must implement this to receive messages.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.arg1;
            Logger.e(TAG,"--------555:::" + time);
            timerBtn.setText(time + getString(R.string.second_jump));
        }
    };

    /**
     * Syncs init data on a worker thread; a YkanException is logged and otherwise ignored. Started
     * once from initD.
     */
    Thread mThread = new Thread(){
        @Override
        public void run() {
            try {
                Utility.sysnInitData(SplashActivity.this);
            } catch (YkanException e) {
                Logger.e(TAG, e.getMessage());

            }
        }
    };

    /**
     * Fetches the app's about text for Contants.APP_UID and stores it only when it is non-empty,
     * so an empty reply keeps the value stored before.
     */
    Thread mAbortThread = new Thread(){
        @Override
        public void run() {
            ChannelInfoBusinessManage mChannelInfoBusinessManage= new ChannelInfoBusinessManageImpl(getApplicationContext());
            SystemInit mSystemInit =null;
            try {
                mSystemInit = mChannelInfoBusinessManage.requestSystemAbort(Contants.APP_UID);
                if(null !=mSystemInit){
                    String abort = mSystemInit.getAppAbout();
                    if(!Utility.isEmpty(abort)){
                        DataUtils.setSystemAbort(abort,getApplicationContext());
                    }
                }

            } catch (YkanException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    };


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the splash is started again on top of an existing task, this instance closes at
        // once and none of the setup below runs.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        PelvilixApplication.flag = 0;

        // Created before the download thread starts, because downLoadLight calls it.
        mYkanCtrlImpl = new YkanCtrlImpl(this);

        DownLoadThread downLoadThread = new DownLoadThread();
        setContentView(R.layout.splash);

        Intent udpIntent = new Intent(this, UDPService.class);
        startService(udpIntent);

        //初始化数据
        initD();
        // The first-run download reads the driver manager and app params that initD sets up.
        downLoadThread.start();

        Logger.e(TAG, "onCreate 1:" + System.currentTimeMillis());

        //启动检测连接状态服务
        Intent intent = new Intent(this, CheckConnectService.class);
        startService(intent);
        startService(new Intent(this, UploadService.class));

        if (Contants.isZh(this)) {
            startService(new Intent(this, SycAllDeviceService.class));
        }


        // splashInfo carries this activity into each ScmUtility.forwardAct call made by this
        // class.
        splashInfo = new SplashInfo();
        splashInfo.setAct(this);

        v_measure = findViewById(R.id.v_measure);
        v_measureVertical = findViewById(R.id.v_measure_vertical);
        bgSplash = (ImageView) findViewById(R.id.bg_splash);
        timerBtn = (Button) findViewById(R.id.timer_btn);

        // Default picture, shown until SET_BACK swaps in the downloaded one.
        Bitmap bitmapStart = ImageUtils.readBitMap(getApplicationContext(), R.drawable.bg_splash);
        bgSplash.setImageBitmap(bitmapStart);
        dialogUtils = new ProgressDialogUtils(this, getString(R.string.loading));

        interCtrl = Utility.isInterVersion(getApplicationContext());
        // For app ids listed in COLUMN_TEMPLATE, the display time is set to 3 s.
        if(Contants.COLUMN_TEMPLATE.contains(Utility.getAPPId(this))){
            SPLASH_DISPLAY_LENGHT = 3 * 1000;
        }

        // The guide is switched on only when the installed version code is above the one stored
        // after the last guide; each check below can only switch it off. Example: stored 5 and
        // installed 6 give true, and a business build then clears it.
        int old_version = DataUtils.getGuideUser(this);
        if (UiUtility.getVersion(this) > old_version) {

            homeGuide = true;
        }

        if(interCtrl || !Contants.isZh(this)){
            homeGuide = false;
        }


        if(Utility.isBusinessVersion(this)){
            homeGuide = false;
        }

        // Without permission to write external storage, the guide is skipped.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            homeGuide = false;
        }


        // On version 30, the message sent by this thread is what makes the splash forward.
        if(Contants.APP_VERSION == 30){
            LanmuInfoThread mLanmuInfoThread = new LanmuInfoThread();
            mLanmuInfoThread.start();
        }

        // Waits 500 ms so the probe views have a size before measure reads them.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        measure();
                    }
                });
            }
        }, 500);

        // Guide path: the skip button is hidden, and the guide opens after the display time.
        if (homeGuide) {
            timerBtn.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(START_GUIDE, SPLASH_DISPLAY_LENGHT);
        } else {
            // The ad path applies only to Chinese-locale installs that do not skip ads; the
            // downloaded picture appears after 1 s through SET_BACK.
            if(!YkanSDKManager.isSkipAds(this)&& Contants.isZh(this)){
                mHandler.sendEmptyMessageDelayed(SET_BACK, 1000);
                if (Contants.APP_VERSION == 30) {
                    // 跳转由LanmuInfoThread的结果触发
                } else if(Contants.APP_VERSION == 20){
                    mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, SPLASH_DISPLAY_LENGHT);
                }else{
                    // With the 3000 ms default, timer is 3, the button reads 3 at first, and
                    // TimerThread counts it down while the forward fires at the same 3 s mark.
                    timer = SPLASH_DISPLAY_LENGHT/1000;
                    timerBtn.setText(timer + getString(R.string.second_jump));
                    TimerThread mTimerThread = new TimerThread();
                    mTimerThread.start();
                    mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, SPLASH_DISPLAY_LENGHT);
                }
            }else{
                // Without ads, the splash forwards after a fixed 3 s, except for version 30,
                // where LanmuInfoThread's result sends the forward.
                timerBtn.setVisibility(View.GONE);
                if (Contants.APP_VERSION != 30) {
                    mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, 3 * 1000);
                }
            }
            Logger.i(TAG,"version:"+Contants.APP_VERSION);


        }
        // Skip: removes the pending delayed forward and posts one for now, so only one forward
        // runs.
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(FORWARD_MAINPAGE);
                mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, 0);
            }
        });

        // Outside the Chinese locale, the button stays hidden and transparent whichever path ran
        // above.
        if(!Contants.isZh(this)){
            timerBtn.setVisibility(View.GONE);
            timerBtn.setBackgroundResource(R.drawable.trans);
        }

        // Tapping the splash opens the link of the first cached starting image. Nothing happens
        // while the guide is on, or when the cache, the parsed list or the link is empty.
        bgSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!homeGuide){
                    String tempImgs = DataUtils.getKeyStrValue(getApplicationContext(), DataUtils.STARTING_IMAGE_JSON);
                    if(!Utility.isEmpty(tempImgs)){
                        Type type = new TypeToken<List<Image>>() {
                        }.getType();
                        List<Image> tempListImage = JsonUtil.parseObjecta(tempImgs, type);
                        if(!Utility.isEmpty(tempListImage)){
                            String url = tempListImage.get(0).getLink();
                            if (!Utility.isEmpty(url)) {
                                LoginObject loginObject = new LoginObject();

                                loginObject.setSplashAct(true);
                                loginObject.setTopShow(true);
                                loginObject.setContentUrl(url);
                                // The link and its display flags are also stored on WeixinAuth's
                                // login object before either activity is started.
                                WeixinAuth.getInstance(SplashActivity.this).setLoginObj(loginObject);
                                Intent intent = new Intent();
                                // The pending forward is removed so the splash does not leave
                                // while the link is open.
                                mHandler.removeMessages(FORWARD_MAINPAGE);
                                if(UiUtility.istaobao(url) && Utility.isAppInstalled(SplashActivity.this,"com.taobao.taobao")){
                                    Logger.e("Taobao","have taobao");
                                    String[] s = url.split("://");
                                    if (s.length > 1) {
                                        url = "taobao" + url.substring(s[0].length());
                                    }
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(url));
                                    // Started with FORWARD_MAINPAGE as the request code, so
                                    // onActivityResult forwards when the user comes back.
                                    startActivityForResult(intent, FORWARD_MAINPAGE);
                                }else {

                                    intent.setClass(SplashActivity.this, GuessingActivity.class);
                                    intent.putExtra("splashAct", true);
                                    intent.putExtra("topShow", true);
                                    intent.putExtra("url", url);
                                    startActivity(intent);

                                    // Otherwise the link opens in GuessingActivity and the splash
                                    // finishes without calling forwardAct.
                                    SplashActivity.this.finish();
                                }

                            }
                        }

                    }
                }
            }
        });

        Logger.e(TAG, "onCreate 2:" + System.currentTimeMillis());
    }


    /**
     * Starts the setup threads and services. The two Thread fields can each be started only once,
     * which holds because initD runs once per instance, from onCreate.
     */
    private void initD() {
        mThread.start();
        mAbortThread.start();
        SoundPlayUtils.init(getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looks for stored remote controls of device type wifi; if there are any,
                    // IS_GIZ is set and initGiz runs on the UI thread. Any exception is swallowed,
                    // and IS_GIZ is left unchanged.
                    List<RemoteControl> spDevices = new BusinessRemoteControl(SplashActivity.this).getListByDeviceType("wifi");
                    if(null != spDevices && spDevices.size()>0){
                        Contants.IS_GIZ=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.initGiz(getApplicationContext());
                            }
                        });

                    }
                } catch (Exception e) {

                }

            }
        }).start();
        // SDK init comes before the config load and before downLoadThread, which reads its app
        // params.
        YkanSDKManager.init(getApplicationContext());
        sendConStatus(getApplicationContext());
        Utility.LoadConfigPars(getApplicationContext());
        // Push setup is skipped when isGoogle is true, and its exceptions are swallowed so the
        // splash goes on.
        if(!Utility.isGoogle(this)){
            try {
                ymengInit();
            } catch (Exception e) {

            }
        }

        Intent intent = new Intent(getApplicationContext(), HeadsetPlugService.class);
        startService(intent);

        //启动后台校验服务
        Intent checkIntent = new Intent(getApplicationContext(), CheckBgService.class);
        startService(checkIntent);
    }

    /**
     * 广播当前连接类型状态
     * @param ctx
     */
    public void sendConStatus(Context ctx){
        // The current connection type is broadcast as an int under the "com.zalsatec.ykds.con_type"
        // action.
        int type =  CtrlDataUtils.getConTypeStatus(ctx);
        Intent intent = new Intent("com.zalsatec.ykds.con_type");
        intent.putExtra("com.zalsatec.ykds.con_type_status",type);
        ctx.sendBroadcast(intent);
    }


    /**
     * 推送初始化
     */
    private void ymengInit() {
        Logger.d(TAG, "ymengInit start  " + System.currentTimeMillis());

        // Debug mode is turned on and onAppStart is called each time the splash is created.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.onAppStart();
    }

    /**
     * Runs on DownLoadThread, off the main thread.
     */
    private void initRemoteControlData() {

        boolean isFirst = DataUtils.isFirst(getApplicationContext());
        Logger.d(TAG, "isFisrtApplication 1 :" + isFirst);
        // Table creation is posted back to the main thread after 500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.createDBTableSQLite(SplashActivity.this);
                    }
                });

            }
        }, 500);

        // First-run work: the light remote is fetched on its own thread, except in business
        // builds. The first-run flag is cleared at once without waiting for that thread, so later
        // launches skip this block whether or not the download worked.
        if (isFirst) {

            if (!Utility.isBusinessVersion(this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downLoadLight();
                    }
                }).start();
            }
            DataUtils.fisrt(this);
        }
    }

    /**
     * Replaces the splash picture with the downloaded file; when the file is missing or empty, the
     * bundled adv drawable is shown.
     */
    public void setBackGround() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Height-to-width ratio, used only for logging; a 1080 by 1920 screen gives about 1.78.
        float screenRate = (metric.heightPixels * 1.0f) / metric.widthPixels;

        try {
            String filePath = getBitmapPath();
            File file = new File(filePath);
            if (!Utility.isEmpty(file) && file.exists() && file.length() > 0) {
                // setImageAlpha exists only from API 16, hence the version check.
                if (Build.VERSION.SDK_INT > 15) {
                    bgSplash.setImageAlpha(255);
                }
                FileInputStream in = new FileInputStream(file);
                BitmapDrawable bitDraw;
                // The stream is closed in finally whether or not decoding throws.
                try {
                    bitDraw = new BitmapDrawable(in);
                } finally {
                    in.close();
                }
                bitmap = bitDraw.getBitmap();
                if (null != bitmap) {
                    bgSplash.setImageBitmap(bitmap);
                } else {
                    bgSplash.setImageResource(R.drawable.trans);
                }

                float rate = null != bitmap ? (bitmap.getHeight() * 1.0f) / bitmap.getWidth() : 0f;
                Logger.i("xyl", "屏幕高宽比为：" + screenRate);
                Logger.i("xyl", "图片高宽比为：" + rate);

                // The control logo is shown only when a non-empty downloaded picture file was
                // found.
                findViewById(R.id.ctrl_logo).setVisibility(View.VISIBLE);
            } else {
                bgSplash.setImageResource(R.drawable.adv);
            }

        } catch (Exception exception) {
            // On any failure the alpha is set back to full and the picture already shown stays.
            Logger.d(TAG, "" + exception.getMessage());
            if (Build.VERSION.SDK_INT > 15) {
                bgSplash.setImageAlpha(255);
            }
        }
    }

    /**
     * Builds the path of the downloaded splash picture in the internal files directory, creating
     * the directory if it is missing.
     */
    private String getBitmapPath() {
        String filePath = getFilesDir().getAbsolutePath();
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return filePath + File.separator + "pelvilix_starting.png";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued forwards, guide steps and countdown ticks so none of them touch this
        // activity after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        timeHandler.removeCallbacksAndMessages(null);
        // Recycles only the picture kept by setBackGround.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();//回收图片所占的内存
            bitmap = null;
            System.gc();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ads are refreshed on every start, not only the first, except in business builds.
        if(!Utility.isBusinessVersion(this)){
            ADSThread aDSThread = new ADSThread(this);
            aDSThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!Utility.isGoogle(this)){
            Utility.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        // Utility.onPause runs before super.onPause, while onResume calls Utility.onResume after
        // super.
        if(!Utility.isGoogle(this)){
            Utility.onPause(this);
        }
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the link opened from the splash image uses this request code; coming back from it
        // leaves the splash at once.
        switch (requestCode) {
            case FORWARD_MAINPAGE:
                mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, 0);
                break;
        }
    }

    /**
     * Creates the light remote from a fixed server id, stores and syncs it, then caches its model
     * params; Chinese locale only. Any exception ends the method with a log line and skips every
     * later step.
     */
    public void downLoadLight() {
        if (!Contants.isZh(this)) {
            return;
        }
        String serverId = "20150528light1";// 获取灯光控制serverid
        try {
            Logger.e(TAG, "downLoadLight start");

            BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
                    this);
            RemoteControl remoteControl = mYkanCtrlImpl.getRemoteControl(
                    serverId, 1);

            // The plain name is kept in RcNameCH, while RcName gets the model appended.
            remoteControl.setRcNameCH(remoteControl.getRcName());
            remoteControl.setRcName(remoteControl.getRcName() + RemoteControlUtil.getModel(remoteControl));
            remoteControl.setRcSBType("8");
            remoteControl.setSource("Y");
            String connectType = "audio";
            remoteControl.setConnType(connectType);
            // The send interval is taken from the driver manager for the audio connection type.
            remoteControl.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType(connectType));
            String addr = YKanDataUtils.getKeyStrValue(this, "conn_device_addr");
            remoteControl.setDeviceAddr(addr); // 模块mac地址

            // The returned object replaces the local one, and its id is the one that is stored,
            // synced and used for the data download.
            remoteControl = mBusinessRemoteControl.insertRemoteControl(
                    this, remoteControl, "", true);
            //保存设备id为云端灯使用
            YKanDataUtils.stroedeviceId(remoteControl.getRcId(), this);

            /** 同步云端灯光设备 */
            CalvirioDeviceData.sycDevice(this,remoteControl);
            String localRemoteControlId = remoteControl.getRcId();
            if(!Utility.isEmpty(localRemoteControlId)) {
                RemoteControlUtil.downLoadRemoteControlData(remoteControl,localRemoteControlId, this);
            }


            // Model params are fetched for the remote's enterid under the SDK app id; an empty map
            // leaves the stored params unchanged.
            if (!Utility.isBusinessVersion(this) || remoteControl.getRcSBType().equals(String.valueOf(1))){
                String enterid=  ShowModelUtils.getenterid(remoteControl);
                final AppParams mAppParams = YkanSDKManager.getInstance().getAppParams();

                HashMap<String, List<ModelParams>> mModelParamsMap=	mYkanCtrlImpl.getModelParams(mAppParams.getAppId(),enterid);
                if (!Utility.isEmpty(mModelParamsMap)){
                    List<ModelParams> mModelParams=ShowModelUtils.getModelParams(enterid, mModelParamsMap);
                    List<ModelParams>mModelParams2=	ShowModelUtils.getStandardModel(this, mModelParams);
                    ShowModelUtils.setModelParams(this, enterid,mModelParams2);
                }
            }


        } catch (Exception e) {
            Logger.e(TAG, "error:" + e.getMessage());

        }

    }

    /**
     * 获取显示的图片信息
     */
    class ADSThread extends Thread {

        private Context ctx;

        public ADSThread(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            super.run();

            // When offline nothing is fetched or written, so the last saved ad data stays.
            if (Utility.isNetworkAvailable(ctx)) {
                try {
                    AdsUtil mAdsUtil = new AdsUtil(ctx);
                    // The ad map for the given id list is turned into JSON with an explicit
                    // generic type and saved through AdsUtil; errors are only logged.
                    HashMap<String,List<Ads>> mAdsMap = new YkanCtrlImpl(ctx).getAds("1,2,3,4,5");
                    Logger.e(TAG,"mAdsMap:"+mAdsMap);
                    Type type = new TypeToken<HashMap<String, List<Ads>>>() {
                    }.getType();
                    String content = JsonUtil.parseToObjecta(mAdsMap, type);
                    mAdsUtil.writeToAdsLink(content);
                } catch (Exception e) {
                    Logger.e(TAG, "ADSThread error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取栏目信息
     */
    class LanmuInfoThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Each path sends exactly one message: DOWNLOAD_LANMU_INFO with the result, DATA_EMPTY
            // for an empty result or an exception, and NETNOTWORK when offline.
            if (Utility.isNetworkAvailable(SplashActivity.this)){
                try {
                    ProgramDetailsServiceImpl mProgramDetailsServiceImpl = new ProgramDetailsServiceImpl(SplashActivity.this);
                    LanmuInfo mLanmuInfo = mProgramDetailsServiceImpl.getLanmuInfo(Contants.LANMU_ID);
                    if(!Utility.isEmpty(mLanmuInfo)){
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_LANMU_INFO;
                        msg.obj = mLanmuInfo;
                        mHandler.sendMessage(msg);
                    }else{
                        mHandler.sendEmptyMessage(DATA_EMPTY);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(DATA_EMPTY);
                }
            }else{
                mHandler.sendEmptyMessage(NETNOTWORK);
            }

        }
    }

    class TimerThread extends Thread{
        @Override
        public void run() {
            super.run();
            // All ticks are queued at once with growing delays. With timer 3: i=0 sends 3 at once,
            // i=1 sends 2 at 1 s, i=2 sends 1 at 2 s and i=3 sends 0 at 3 s, so the button counts
            // 3, 2, 1, 0.
            int size = timer;
            for(int i=timer;i>=0;i--){
                Message msg = timeHandler.obtainMessage();
                msg.what = TIMER;
                msg.arg1 = size-i;
                timeHandler.sendMessageDelayed(msg,i*1000);
            }
        }
    }

    /**
     * Runs initRemoteControlData off the main thread; it is started only after initD has run.
     */
    class DownLoadThread extends Thread{
        @Override
        public void run() {
            super.run();
            initRemoteControlData();
        }
    }
}
