/*
 * Lets the user enter the password of the phone's current Wi-Fi network and hand it, with the
 * SSID, to WifiConfigManager's airlink mode, while a rotating radar and a percent text show the
 * search. onCreate registers mHandler with the manager, and onResume refreshes the SSID and
 * reloads any password saved for it. Tapping add checks the fine-location permission and then
 * calls startConfigAirlink. The manager reports back through mHandler with HandlerKey ordinals:
 * START_TIMER starts a one-second Timer, TIMER_TEXT repaints the progress, and FAILED or
 * SUCCESSFUL end in stopConfig, which picks the next screen from how the activity was launched.
 */
package com.common;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.NetUtils;
import com.norvelor.live.activity.DevicesActivity;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.ui.act.SelectDeviceTypeActivity;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.model.HandlerKey;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiConfigActivity extends GosBaseActivity implements View.OnClickListener {

    private static final String TAG = WifiConfigActivity.class.getSimpleName();
    /**
     * Re-read from the connected network in each onResume; it is the key for saving and loading
     * the password and the SSID passed to airlink.
     */
    private String workSSID;
    private Button addBtn;
    private TextView tvFinding;
    private LinearLayout wifill;
    private ImageView ivRadar;
    private ImageView ivYkcenter;
    private RotateAnimation animation;
    Timer timer;//搜索倒数计时
    /**
     * Reset to 60 by isStartTimer and decremented once per tick; the progress percent is derived
     * from it.
     */
    int secondleft = 60;//60s-到0s结束
    private Button helpBtn;
    private Button buyBtn;
    private TextView cbLaws;
    private TextView etSSID;
    private EditText etPsw;
    /**
     * Starts false, so the field begins hidden; each tap on cbLaws flips it.
     */
    private boolean pwdVisible;
    /**
     * Written on the Timer thread and read on the main thread in TIMER_TEXT, so the text only
     * reaches the view through a handler message.
     */
    private String timerText;
    /**
     * Filled from the SUCCESSFUL message object, then saved and reused by stopConfig.
     */
    private String deviceMac;
    private WifiConfigManager wifiConfigManager;
    /**
     * Read from the "fromMenu" extra; together with fromBrower it selects the success route in
     * stopConfig.
     */
    private boolean fromMenu = false;
    /**
     * Set when the activity is started by an ACTION_VIEW intent.
     */
    private boolean fromBrower=false;

    @Override
    protected void onDestroy() {
        // Ends SDK onboarding and cancels the timer so ticks stop posting messages once the screen
        // is gone.
        super.onDestroy();
        // 停止设备配置
        GizWifiSDK.sharedInstance().stopDeviceOnboarding();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Uses the first con type whose getDrive() is 3 and loads its picture URL with Glide. Before
     * that, it copies the bundled drawable's intrinsic size as the view's minimum so the view
     * keeps that size while loading. Without a URL, or outside the business version, the bundled
     * drawable is set on ivYkcenter.
     */
    public void setShopImage(ImageView imageView) {
        String picUrl = "";
        if (Utility.isBusinessVersion(this)) {
            AllConTypeUtil allConTypeUtil = new AllConTypeUtil(this);
            List<AllConType.Contype> listConTypes = allConTypeUtil.initAllConType().getResult();
            for (int i = 0; i < listConTypes.size(); i++) {
                if (3 == listConTypes.get(i).getDrive()) {
                    picUrl = listConTypes.get(i).getPicUrl();
                    break;
                }
            }
            if (!Utility.isEmpty(picUrl)) {
                Drawable d = getResources().getDrawable(R.drawable.yk_ctrl_wificenter);
                int w = d.getIntrinsicWidth();
                int h = d.getIntrinsicHeight();
                imageView.setMinimumWidth(w);
                imageView.setMinimumHeight(h);
                Glide.with(this)
                        .load(picUrl)
                        .into(imageView);
            } else
                ivYkcenter.setImageResource(R.drawable.yk_ctrl_wificenter);
        } else
            ivYkcenter.setImageResource(R.drawable.yk_ctrl_wificenter);
    }


    /**
     * 初始化View
     */
    private void initView() {
        helpBtn = (Button) findViewById(R.id.top_right);
        buyBtn = (Button) findViewById(R.id.buy);
        addBtn = (Button) findViewById(R.id.addwifi);
        cbLaws = (TextView) findViewById(R.id.switchpwd);
        etSSID = (TextView) findViewById(R.id.currentwifi);
        etPsw = (EditText) findViewById(R.id.wifipwd);
        tvFinding = (TextView) findViewById(R.id.tv_finding);
        wifill = (LinearLayout) findViewById(R.id.wifi_ll);
        ivRadar = (ImageView) findViewById(R.id.iv_radar);
        ivYkcenter = (ImageView) findViewById(R.id.iv_ykcenter);
        // Spins about the view's centre, repeats without end at 2000 ms a turn, and uses a linear
        // interpolator for a steady speed; startConfigAirlink runs it on ivRadar.
        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setDuration(2000);//设置动画持续时间
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // Must follow the findViewById calls, because openKeyboard uses etPsw.
        openKeyboard();
        // Runs after ivYkcenter is found, because its fallback writes to that field.
        setShopImage(ivYkcenter);
    }

    /**
     * 注册相关的事件
     */
    private void setListener() {
        helpBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // Draws the same glyph as the hidden branch below, which matches pwdVisible starting
        // false.
        setTypeface((TextView) findViewById(R.id.switchpwd), "\ue7fd");
        cbLaws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the input type between visible-password and password variations and
                // swaps the icon glyph to match.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    //设置EditText文本为可见的
                    etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    setTypeface((TextView) findViewById(R.id.switchpwd), "\ue800");
                } else {
                    //设置EditText文本为隐藏的
                    etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setTypeface((TextView) findViewById(R.id.switchpwd), "\ue7fd");
                }
            }
        });
    }

    /**
     * 设置光标
     */
    private void openKeyboard() {
        // The field must be focusable and focused before showSoftInput, which acts on the focused
        // view.
        etPsw.setFocusable(true);
        etPsw.setFocusableInTouchMode(true);
        etPsw.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etPsw, 0);
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        if (!Utility.isEmpty(etPsw)) {
            // 从一个给定的视图获得输入法管理器
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // 从视图中得到输入法管理器，输入法的软键盘被关闭
            imm.hideSoftInputFromWindow(etPsw.getWindowToken(), 0);

        }
    }

    /**
     * 开启广播连接模式 AIR LINK Mode
     */
    private void startConfigAirlink() {
        // Saving the password under this SSID first lets onResume and the permission callback
        // refill it later.
        String ssid = workSSID;
        String password = etPsw.getText().toString();
        wifiConfigManager.setPwdSSID(ssid, password);
        wifiConfigManager.startAirlink(ssid, password);
        //开始添加wifi设备
        timerText = getResources().getString(R.string.finding_smart_tv) + "%";
        // Goes through mHandler like the timer updates, so the view is changed only on the main
        // thread.
        mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
        wifill.setVisibility(View.VISIBLE);
        ivRadar.startAnimation(animation);

    }


    /**返回处理**/
    public void clickLeft(View view) {
        onBackPressed();
    }

    /**倒计时**/
    public void isStartTimer() {
        // Called for START_TIMER. pre is about 1.667 per second: after 30 ticks secondleft is 30
        // and progress is (int)(30 × 1.667) = 50; after 60 ticks it reaches 100.
        secondleft = 60;
        final double pre = 100.0 / 60;//单位进度
        // Cancelling an earlier timer keeps two tasks from decrementing secondleft together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer's own thread, so no view is touched here.
                secondleft--;
                double secondsPassed = 60 - secondleft;
                int progress = (int) (secondsPassed * pre);
                // The timer is never stopped at 60 ticks; it stops in stopConfig, on a restart and
                // in onDestroy. Once progress would pass 100 the text simply stops changing.
                if (progress <= 100) {
                    timerText = getResources().getString(R.string.finding_smart_tv)
                            + progress + "%";
                    mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
                }
            }
        }, 1000, 1000);//延迟1000ms执行，之后每隔1000ms执行
    }

    /**
     * 监听处理各个事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addwifi:
                // Airlink is started only with fine-location permission granted; otherwise the
                // branch below requests it.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // An empty password starts nothing; the dialog's click listener is empty.
                    if (!TextUtils.isEmpty(etPsw.getText().toString())) {
                        closeKeyboard();
                        startConfigAirlink();
                    } else {
                        DialogUtil.createDefDlg(this,
                                "",
                                getResources().getString(R.string.please_input_whole_msg),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                    }
                }else {
                    // A typed password is saved first so it can be put back after the permission
                    // prompt.
                    if (etPsw != null) {
                        String pwd = etPsw.getText().toString();
                        if (!TextUtils.isEmpty(pwd)) {
                            wifiConfigManager.setPwdSSID(workSSID, pwd);
                        }
                    }
                    // 没权限，申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 98);
                    Toast.makeText(this, R.string.please_open_location_status_permission,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buy:
                /** 获取收集器商城的网址 */
                String wifiBuyAddr = "";
                AllConTypeUtil allConTypeUtil = new AllConTypeUtil(this);
                List<AllConType.Contype> listConTypes = allConTypeUtil.initAllConType().getResult();
                for (int i = 0; i < listConTypes.size(); i++) {
                    if (3 == listConTypes.get(i).getDrive()) {
                        wifiBuyAddr = listConTypes.get(i).getKJShopUrl();
                        break;
                    }
                }
                UiUtility.forwardWebViewAct(this,
                        getResources().getString(R.string.remote_center),
                        wifiBuyAddr);
                break;
            case R.id.top_right:
                UiUtility.forwardWebViewAct(this,
                        getResources().getString(R.string.help),
                        HelpRequestUrl.HELP_YKCENTER_CONFIG);
                // Logs the help page opening under the ctrl module.
                StasManager.addActionLog(StasContants.MODULE_CTRL, "app_help", HelpRequestUrl.HELP_YKCENTER_CONFIG);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-empty result for request 98, granted or denied, refills the password saved for
        // the current SSID.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 98) {
               if (etPsw != null&&wifiConfigManager!=null) {
                   etPsw.setText(wifiConfigManager.getPwdBySSID(workSSID));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifi_config);
        fromMenu = getIntent().getBooleanExtra("fromMenu", false);
        Intent intent = getIntent();
        // A browser launch is detected from the action alone; no data from the intent is read.
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
           fromBrower=true;
        }

        Utility.initGiz(this);
        wifiConfigManager = WifiConfigManager.instanceWifiConfigManager();
        // Every progress, failure and success message from the manager ends up in mHandler.
        wifiConfigManager.setHandler(mHandler);
        initView();
        setListener();
    }

    /**
     * 每次点进来重新绘制页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Because this is re-read on each resume, coming back after changing network shows the new
        // SSID and its saved password.
        workSSID = NetUtils.getCurentWifiSSID(this);
        etSSID.setText(String.format(getResources().getString(R.string.wifi_current_connected), workSSID));
        etPsw.setText(wifiConfigManager.getPwdBySSID(workSSID));
        openKeyboard();
    }

    /**
     * 这里是hendler，接收设备添加后的信息，并判断是否绑定成功
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // msg.what indexes HandlerKey.values(), so senders must send an ordinal; any other
            // value throws ArrayIndexOutOfBoundsException.
            HandlerKey hKey = HandlerKey.values()[what];
            switch (hKey) {
                case TIMER_TEXT:
                    tvFinding.setText(timerText);
                    break;

                case START_TIMER:
                    isStartTimer();
                    break;

                case FAILED:
                    stopConfig(false);
                    break;

                case SUCCESSFUL:
                    // The object is cast to String and stored under "conn_device_addr" before
                    // stopConfig runs.
                    WifiConfigActivity.this.deviceMac = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), R.string.configuration_successful, Toast.LENGTH_SHORT).show();
                    YKanDataUtils.setKeyValue(getApplicationContext(), "conn_device_addr", WifiConfigActivity.this.deviceMac);
                    stopConfig(true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Always hides the search area, shows the last progress text and stops the timer. A failure
     * ends there and leaves the screen open for another try. On success, a menu launch binds
     * through the manager and finishes. A browser launch does the same and then opens
     * DevicesActivity with CLEAR_TOP. Any other launch stores the connect type, device code and
     * address, then opens SelectDeviceTypeActivity without finishing.
     */
    protected void stopConfig(boolean ifSucceed) {
        wifill.setVisibility(View.GONE);
        tvFinding.setText(timerText);
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        if (ifSucceed) {
            if (fromMenu) {
                // The bound flag is set to false before BoundGizWifiDevice, the same order as the
                // browser branch.
                WifiConfigManager.instanceWifiConfigManager().setBound(false);
                WifiConfigManager.instanceWifiConfigManager().BoundGizWifiDevice();
                finish();
            } else {
                Intent intent = new Intent();
                if(fromBrower) {
                    WifiConfigManager.instanceWifiConfigManager().setBound(false);
                    WifiConfigManager.instanceWifiConfigManager().BoundGizWifiDevice();
                    intent.setClass(this, DevicesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // The three stored keys are set before startActivity, so
                    // SelectDeviceTypeActivity can read them when it starts.
                    intent.setClass(this, SelectDeviceTypeActivity.class);
                    YKanDataUtils.setKeyValue(this, "device_connect_type",
                            "wifi");
                    YKanDataUtils.setKeyValue(this, "device_code",
                            "3");
                    YKanDataUtils.setKeyValue(this, "conn_device_addr",
                            deviceMac);
                    startActivity(intent);
                }
            }
        }
    }

}
