/*
 * Lists the controller hardware a user can pick and routes the choice onward. The rows are three
 * fixed controller entries, an optional built-in infrared entry, Gizwits Wi-Fi devices, locally
 * found YK devices and YK devices reported over MQTT, all held as Produce rows in one list that
 * backs the grid adapter. onCreate reads the switch-device extras, then runs initListener,
 * initView and initData in that order, because initView reads the manager and infrared flag the
 * first one sets. Outside switch mode a 10-second timer rebuilds the YK rows and Gizwits callbacks
 * rebuild the Wi-Fi rows, each re-sorting and refreshing the grid. Tapping a row writes shared
 * static fields and preference keys, then starts a follow-up screen or, in switch mode, rewrites a
 * stored remote control and closes.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.common.Contants;
import com.common.PermissionUtils;
import com.common.Utility;
import com.common.WifiConfigActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.driver.embed.StandardSource;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.iclass.ScanBleCallBack;
import com.zalsatec.ykds.ctrl.model.CmdResultData;
import com.zalsatec.ykds.ctrl.model.MqttMsg;
import com.zalsatec.ykds.ctrl.model.Produce;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.YKDevice;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.ui.view.ReWifiDeviceNameDialog;
import com.zalsatec.ykds.ctrl.utils.WifiDeviceUtils;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.sys.SysActivityManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 설비목록
 */
public class DeviceListActivity extends GosBaseActivity implements WifiConfigManager.LoadDeviceCallBack, View.OnClickListener {
    protected String TAG = DeviceListActivity.class.getSimpleName();
    /**
     * Wi-Fi driver singleton, set in initListener; the test button points it at a Gizwits device's
     * MAC and runs a light test through it.
     */
    DriverWifi devices;
    GridView gv;
    /**
     * Built at the end of initView over wifiDevices; the timer is scheduled after initView and the
     * Gizwits callbacks only refresh it, so it exists before any of them call
     * notifyDataSetChanged.
     */
    CommonAdapter<Produce> adapter;
    /**
     * Set in initListener only outside switch mode, and set again by initData in every mode, so it
     * is non-null by the time the timer ticks.
     */
    private WifiConfigManager wifiManger;
    /**
     * True from onResume until onDestroy; onPause leaves it untouched, so it stays true while the
     * screen is merely paused.
     */
    public static boolean isRunning = false;
    /**
     * Created only by doBle for the BLE search; listCallBack also dismisses it, so a Wi-Fi list
     * arriving mid-search closes the searching dialog too.
     */
    private Dialog progressDialog;
    /**
     * Id of the stored remote control that a YK row click rewrites in switch mode; stays null when
     * the screen is not opened for switching.
     */
    private String controlID;
    /**
     * Intent actions for the row click; the handler starts an activity only when an action was
     * set, so a case that leaves the action empty launches nothing.
     */
    public final static String ACTION_YK = "yk";
    public final static String ACTION_SP = "sp";
    public final static String ACTION_APPLE1 = "wifi1";
    public final static String ACTION_APPLE2 = "wifi2";
    public final static String ACTION_IR = "ir";
    public final static String ACTION_CTRL1 = "ctrl1";
    public final static String ACTION_CTRL2 = "ctrl2";
    public final static String ACTION_BLE = "ble";
    /**
     * Created only outside switch mode and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * The one list shared by the adapter, the timer, listCallBack and the click handlers. Each
     * refresh removes the rows whose attached device has one class and re-adds current ones, so
     * rows of other classes and the fixed rows, which carry no device, survive it.
     */
    private List<Produce> wifiDevices = new ArrayList<>();
    /**
     * Counts timer ticks; on reaching 5 it resets and the Gizwits bound-device call runs again.
     */
    int time = 0;
    /**
     * When true, no timer runs, no fixed or Gizwits rows are added, and offline MQTT devices are
     * skipped.
     */
    boolean isSwitchDevice = false;//장치전환 여부
    /**
     * Read from the intent only in switch mode; a non-zero value other than 11 or 12 matches
     * neither filter test, so nothing is filtered.
     */
    private int versionFilter = 0;//0-all, 12-새로운 설비,11-오래된 설비

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_list);
        // Registers this activity with the shared screen manager before any view work.
        SysActivityManager.getScreenManager().pushCtrActivity(this);
        // The extras are read only when is_switch_device is true; otherwise controlID stays null
        // and versionFilter stays 0.
        if (getIntent() != null && getIntent().getBooleanExtra("is_switch_device", false)) {
            isSwitchDevice = true;
            controlID = getIntent().getStringExtra("remoteControlID");
            versionFilter = getIntent().getIntExtra("version", 0);
        }
        // initListener must run first: it sets isInnerIr, which addNormalDevices reads, and
        // wifiManger, which initView queries for cached Gizwits devices.
        initListener(); // 설정 이벤트
        initView();//인터페이스 개시
        initData();//데이터개시
        //Mqtt 시보
        if (!isSwitchDevice) {
            // Delay 0 and period 10 s, so the first tick runs right away; each tick hops to the UI
            // thread, so wifiDevices and the adapter are touched on the main thread here.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<YKDevice> ykDevices = YKWifiManager.instanceWifiManager().getYkDevices();
                            // Three outcomes: a non-empty local list rebuilds the local rows and
                            // then the MQTT rows; an empty list with rows present drops both kinds
                            // and rebuilds the MQTT rows; a null list changes no rows, and only
                            // the tick counter advances.
                            if (ykDevices != null && ykDevices.size() > 0) {
                                // Stale YKDevice rows are removed before re-adding, so each tick
                                // yields one row per current device instead of piling up copies.
                                if (!Utility.isEmpty(wifiDevices)) {
                                    Iterator<Produce> iterator = wifiDevices.iterator();
                                    while (iterator.hasNext()) {
                                        Produce device = iterator.next();
                                        if (device != null && device.getDevice() != null && device.getDevice() instanceof YKDevice) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                if (ykDevices != null && ykDevices.size() > 0) {
                                    for (YKDevice ykDevice : ykDevices) {
                                        // Filter example: with versionFilter 12 a "YKK_1.0" device
                                        // is skipped and a "YKK_AC" one kept; with 11 the reverse.
                                        if (versionFilter != 0) {
                                            if (12 == versionFilter && !"YKK_AC".equals(ykDevice.getType())
                                                    || 11 == versionFilter && !"YKK_1.0".equals(ykDevice.getType())) {
                                                continue;
                                            }
                                        }
                                        Produce produce = new Produce();
                                        produce.setAddress(ykDevice.getMac());
                                        // A model other than the two known strings gets no setType
                                        // call here and keeps the type the new Produce starts
                                        // with.
                                        if ("YKK_1.0".equals(ykDevice.getType())) {
                                            produce.setType(Produce.TYPE_YK);
                                        } else if ("YKK_AC".equals(ykDevice.getType())) {
                                            //신에형설비
                                            produce.setType(Produce.TYPE_YK_AC);
                                        }
                                        produce.setDevice(ykDevice);
                                        wifiDevices.add(produce);
                                    }
                                    // MQTT rows are refreshed only inside the non-empty local
                                    // branch; when this data is null or empty, the CmdResultData
                                    // rows from earlier stay listed.
                                    List<CmdResultData> data = MqttManager.instanceMqttManager(DeviceListActivity.this).getCmdResultData();
                                    if (data != null && data.size() > 0) {
                                        if (!Utility.isEmpty(wifiDevices)) {
                                            Iterator<Produce> iterator = wifiDevices.iterator();
                                            while (iterator.hasNext()) {
                                                Produce device = iterator.next();
                                                if (device != null && device.getDevice() != null && device.getDevice() instanceof CmdResultData) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                        for (CmdResultData resultData : data) {
                                            // Skip rule: offline entries (status 0) are dropped in
                                            // switch mode; filter 12 keeps only type "1" and
                                            // filter 11 only type "0".
                                            if ((isSwitchDevice && resultData.getStatus() == 0)
                                                    || (versionFilter != 0 && (12 == versionFilter && !"1".equals(resultData.getType()) || 11 == versionFilter && !"0".equals(resultData.getType())))
                                                    ) {
                                                //장치전환의 경우 오프라인 설비 제외         버전필터
                                                continue;
                                            }
                                            Produce produce = new Produce();
                                            produce.setAddress(resultData.getMac());
                                            // Type "0" is the older model; any other type string,
                                            // including null, is treated as the AC model. Status 0
                                            // picks the offline type, e.g. type "1" with status 1
                                            // becomes TYPE_YK_AC_REMOTE and with status 0
                                            // TYPE_YK_AC_OFFLINE.
                                            if ("0".equals(resultData.getType())) {
                                                produce.setType(resultData.getStatus() == 0 ? Produce.TYPE_YK_REMOTE_OFFLINE : Produce.TYPE_YK_REMOTE);
                                            } else {
                                                //신에형설비
                                                produce.setType(resultData.getStatus() == 0 ? Produce.TYPE_YK_AC_OFFLINE : Produce.TYPE_YK_AC_REMOTE);
                                            }
                                            produce.setDevice(resultData);
                                            // Skips a row equal to one already listed, so a device
                                            // reported twice in one batch appears once.
                                            if (!wifiDevices.contains(produce)) {
                                                wifiDevices.add(produce);
                                            }
                                        }
                                    }
                                }
                                // Sorting before the notify keeps the grid in comparator order
                                // after every rebuild.
                                sortList();
                                adapter.notifyDataSetChanged();
                            } else if (ykDevices != null && ykDevices.size() == 0 && !Utility.isEmpty(wifiDevices)) {
                                //YK 설비를 모두 삭제
                                Iterator<Produce> iterator = wifiDevices.iterator();
                                while (iterator.hasNext()) {
                                    Produce device = iterator.next();
                                    if (device != null && device.getDevice() != null && (device.getDevice() instanceof CmdResultData ||
                                            device.getDevice() instanceof YKDevice)) {
                                        iterator.remove();
                                    }
                                }

                                List<CmdResultData> data = MqttManager.instanceMqttManager(DeviceListActivity.this).getCmdResultData();
                                if (data != null && data.size() > 0) {
                                    for (CmdResultData resultData : data) {
                                        if ((isSwitchDevice && resultData.getStatus() == 0)
                                                || (versionFilter != 0 && (12 == versionFilter && !"1".equals(resultData.getType()) || 11 == versionFilter && !"0".equals(resultData.getType())))) {
                                            //장치전환의 경우 오프라인 설비 제외
                                            continue;
                                        }
                                        Produce produce = new Produce();
                                        produce.setAddress(resultData.getMac());
                                        if ("0".equals(resultData.getType())) {
                                            produce.setType(resultData.getStatus() == 0 ? Produce.TYPE_YK_REMOTE_OFFLINE : Produce.TYPE_YK_REMOTE);
                                        } else {
                                            //신에형설비
                                            produce.setType(resultData.getStatus() == 0 ? Produce.TYPE_YK_AC_OFFLINE : Produce.TYPE_YK_AC_REMOTE);
                                        }
                                        produce.setDevice(resultData);
                                        wifiDevices.add(produce);
                                    }
                                }
                                sortList();
                                adapter.notifyDataSetChanged();
                            }
                            // Ticks run at 0, 10, 20, 30 and 40 s; the fifth, at 40 s, reaches 5,
                            // resets the counter and rebinds, and the same happens every 50 s
                            // after that.
                            time++;
                            if (time >= 5) {
                                //50s 적용
                                time = 0;
                                wifiManger.BoundGizWifiDevice();
                            }
                        }
                    });
                }
            }, 0, 10 * 1000);
        }
    }

    private void initListener() {
        // Also used by the test button, so it is fetched in every mode.
        devices = DriverWifi.instanceDriverWifi(this);
        // Field initializers run at construction, before onCreate, so this value is not
        // overwritten by the field's false default and is what addNormalDevices sees.
        isInnerIr = StandardSource.instanceStandardSource(this).bCanUse();
        if (!isSwitchDevice) {
            wifiManger = WifiConfigManager.instanceWifiConfigManager();
            if (wifiManger != null) {
                // The whole device-list callback goes to listCallBack; any exception it throws is
                // dropped inside this wrapper.
                wifiManger.setLoadDeviceListCallBack(new WifiConfigManager.LoadDeviceCallBack() {
                    @Override
                    public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                        try {
                            listCallBack(deviceList);
                        } catch (Exception e) {
                        }
                    }
                });
                // Single-device load events reach this activity's loadCallBack, which forwards to
                // listCallBack as well.
                wifiManger.setLoadDeviceCallBack(this);
                // Called once here and again on every fifth timer tick.
                wifiManger.BoundGizWifiDevice();
            }
        }
    }

    private void initView() {
        gv = (GridView) findViewById(R.id.device_list);
        // Fixed rows and cached Gizwits rows are built only outside switch mode, where wifiManger
        // was set by initListener.
        if (!isSwitchDevice) {
            addNormalDevices();
            List<GizWifiDevice> list = wifiManger.getAllUseGizWifiDevice();
            if (list != null && list.size() > 0) {
                // Each cached device is bound and subscribed when it is not already, then typed
                // online or offline from its product key and net status.
                for (GizWifiDevice device : list) {
                    bindDevice(device);
                    Produce produce = new Produce();
                    produce.setAddress(device.getMacAddress());
                    setAppleType(device, produce);
                    produce.setDevice(device);
                    wifiDevices.add(produce);
                }
            }
        }

        // Local YK devices are listed in both modes, passed through the same version filter as the
        // timer.
        List<YKDevice> ykDevices = YKWifiManager.instanceWifiManager(this).getYkDevices();
        if (ykDevices != null && ykDevices.size() > 0) {
            for (YKDevice ykDevice : ykDevices) {
                if (versionFilter != 0) {
                    if (12 == versionFilter && !"YKK_AC".equals(ykDevice.getType())
                            || 11 == versionFilter && !"YKK_1.0".equals(ykDevice.getType())) {
                        continue;
                    }
                }
                Produce produce = new Produce();
                produce.setAddress(ykDevice.getMac());
                // "YKK_AC" starts as 101 here and every other model as 103. Outside switch-device
                // mode the timer ticks retype them by model.
                produce.setType("YKK_AC".equals(ykDevice.getType()) ? Produce.TYPE_YK_AC : Produce.TYPE_YK);
                produce.setDevice(ykDevice);
                wifiDevices.add(produce);
            }
        }
        // MQTT-reported devices use the same skip and typing rules as the timer, guarded by
        // contains.
        List<CmdResultData> data = MqttManager.instanceMqttManager(this).getCmdResultData();
        if (data != null && data.size() > 0) {
            for (CmdResultData resultData : data) {
                if ((isSwitchDevice && resultData.getStatus() == 0)
                        || (versionFilter != 0 && (12 == versionFilter && !"1".equals(resultData.getType()) || 11 == versionFilter && !"0".equals(resultData.getType())))
                        ) {
                    //장치전환의 경우 오프라인 설비 제외
                    continue;
                }
                Produce produce = new Produce();
                produce.setAddress(resultData.getMac());
                if ("0".equals(resultData.getType())) {
                    produce.setType(resultData.getStatus() == 0 ? Produce.TYPE_YK_REMOTE_OFFLINE : Produce.TYPE_YK_REMOTE);
                } else {
                    //신에형설비
                    produce.setType(resultData.getStatus() == 0 ? Produce.TYPE_YK_AC_OFFLINE : Produce.TYPE_YK_AC_REMOTE);
                }
                produce.setDevice(resultData);
                if (!wifiDevices.contains(produce)) {
                    wifiDevices.add(produce);
                }
            }
        }
        // Sorted before the adapter is built, so the first draw is already ordered.
        sortList();
        adapter = new CommonAdapter<Produce>(this, wifiDevices, R.layout.item_gv_device) {
            @Override
            public void convert(ViewHolder helper, final Produce item, int position) {
                // Renaming applies only to the three Gizwits types; the dialog starts from the
                // alias, or the product name when the alias is empty.
                helper.setOnclickListener(R.id.ll_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.getType()) {
                            case Produce.TYPE_SP:
                            case Produce.TYPE_APPLE:
                            case Produce.TYPE_APPLE_2:
                                GizWifiDevice device = item.getWifiDevice();
                                if (device != null) {
                                    final TextView tv = (TextView) v.findViewById(R.id.tv_name);
                                    String deviceAlias = device.getAlias();
                                    String devicePN = device.getProductName();
                                    String s = Utility.isEmpty(deviceAlias) ? devicePN : deviceAlias;
                                    ReWifiDeviceNameDialog deviceNameDialog = new ReWifiDeviceNameDialog(mContext, s);
                                    deviceNameDialog.setBackDialog(new ReWifiDeviceNameDialog.CallBackDialog() {
                                        @Override
                                        public void callBack(String name) {
                                            // Stores the new name as the device's alias custom
                                            // info and writes it to the label at once, without
                                            // waiting for a list refresh.
                                            device.setCustomInfo("alias", name);
                                            tv.setText(name);
                                        }
                                    });
                                    deviceNameDialog.show();
                                }
                                break;
                        }
                    }
                });

                // Test button: makes the selected device run a light test and vibrates as
                // feedback.
                helper.setOnclickListener(R.id.v_test, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.getType()) {
                            case Produce.TYPE_SP:
                            case Produce.TYPE_APPLE:
                            case Produce.TYPE_APPLE_2:
                                GizWifiDevice gizWifiDevice = item.getWifiDevice();
                                if (gizWifiDevice != null) {
                                    // A Gizwits device is subscribed and bound first when it is
                                    // not already.
                                    if (!gizWifiDevice.isSubscribed()) {
                                        WifiDeviceUtils.setSubscribe(mContext, gizWifiDevice, true);
                                    }
                                    if (!gizWifiDevice.isBind()) {
                                        WifiConfigManager.instanceWifiConfigManager().bindDevice(gizWifiDevice);
                                    }
                                    devices.setCustObj("");
                                    // The driver's target is set to this device's MAC before
                                    // lightTest.
                                    devices.setCustObj(gizWifiDevice.getMacAddress());
                                    devices.lightTest();
                                    UiUtility.playVibrate(mContext);
                                }
                                break;
                            case Produce.TYPE_YK_AC_REMOTE:
                            case Produce.TYPE_YK_REMOTE:
                                // These two types are assigned only to CmdResultData rows in this
                                // class, so the cast holds; the test goes by device id with
                                // setLan(false).
                                CmdResultData ykDevice2 = (CmdResultData) item.getDevice();
                                DriverYK driverYK2 = DriverYK.instanceDriverYK(DeviceListActivity.this)
                                        .setDid(ykDevice2.getDid()).setLan(false);
                                driverYK2.setCustObj(ykDevice2.getMac());
                                driverYK2.lightTest();
                                UiUtility.playVibrate(mContext);
                                break;
                            case Produce.TYPE_YK_AC:
                            case Produce.TYPE_YK:
                                YKDevice ykDevice = (YKDevice) item.getDevice();
                                CtrlContants.IP_PORT = ykDevice.getIp() + ":" + ykDevice.getPort();
                                DriverYK driverYK = DriverYK.instanceDriverYK(DeviceListActivity.this).setIpAndPort(CtrlContants.IP_PORT);
                                driverYK.setCustObj(ykDevice.getMac());
                                driverYK.lightTest();
                                UiUtility.playVibrate(mContext);
                                break;
                        }
                    }
                });


                // Reset for reused views; offline and fixed types hide these again below.
                helper.setVisibility(R.id.tv_test, View.VISIBLE);
                helper.setVisibility(R.id.v_test, View.VISIBLE);
                helper.setVisibility(R.id.tv_address, View.VISIBLE);
                final ImageView imageView = (ImageView) helper.getView(R.id.iv_icon);
                final TextView tvIcon = (TextView) helper.getView(R.id.tv_icon);
                tvIcon.setVisibility(View.VISIBLE);
                imageView.setAlpha(1f);
                // Gizwits rows: the label is the alias or else the product name; Online or
                // Controlled shows full alpha with a LAN or non-LAN glyph, any other status dims
                // the icon to 0.33 with a third glyph.
                if (item.getDevice() != null && item.getDevice() instanceof GizWifiDevice) {
                    final GizWifiDevice device = ((GizWifiDevice) item.getDevice());
                    if (device != null) {
                        helper.setText(R.id.tv_address, device.getMacAddress());
                        String deviceAlias = device.getAlias();
                        String devicePN = device.getProductName();
                        if (!TextUtils.isEmpty(deviceAlias)) {
                            helper.setText(R.id.tv_name, deviceAlias);
                        } else {
                            helper.setText(R.id.tv_name, devicePN);
                        }
                        //Icon색 설정
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
                                || device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                            imageView.setAlpha(1f);
                            if (device.isLAN()) {
                                setTypeface(tvIcon, "\ue909");
                            } else {
                                setTypeface(tvIcon, "\ue754");
                            }
                        } else {
                            imageView.setAlpha(0.33f);
                            setTypeface(tvIcon, "\ue70a");
                        }
                    }
                } else if (item.getDevice() != null && item.getDevice() instanceof YKDevice) {
                    final YKDevice ykDevice = ((YKDevice) item.getDevice());
                    if (ykDevice != null) {
                        helper.setText(R.id.tv_address, ykDevice.getMac());
                        //장치명 톤의 설비의 형식에 의해 장치명을 설정
                        helper.setText(R.id.tv_name, Contants.getDeviceName(ykDevice.getType()));
                        //433에 연결하 성공한 설비
                        setTypeface(tvIcon, "\ue909");
                    }
                } else if (item.getDevice() != null && item.getDevice() instanceof CmdResultData) {
                    final CmdResultData ykDevice = ((CmdResultData) item.getDevice());
                    if (ykDevice != null) {
                        helper.setText(R.id.tv_address, ykDevice.getMac());
                        helper.setText(R.id.tv_name, "小苹果3");
                        setTypeface(tvIcon, "\ue909");
                        if (ykDevice.getStatus() == 1) {
                            //온라인상태
                            imageView.setAlpha(1f);
                            setTypeface(tvIcon, "\ue754");
                        } else {
                            imageView.setAlpha(0.33f);
                            setTypeface(tvIcon, "\ue70a");
                        }
                    }
                } else {
                    imageView.setAlpha(1f);
                }
                // Default icon set first, so types with no case below, such as TYPE_APPLE_2 and
                // TYPE_APPLE_OFFLINE, keep it.
                helper.setImageResource(R.id.iv_icon, R.drawable.icon_apple);
                switch (item.getType()) {
                    // Offline types hide the test label and button, since a light test needs a
                    // reachable device.
                    case Produce.TYPE_SP_OFFLINE:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_super_switch);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        break;
                    case Produce.TYPE_APPLE_OFFLINE:
                    case Produce.TYPE_APPLE_2_OFFLINE:
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        break;
                    case Produce.TYPE_YK_AC_OFFLINE:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_yk_ac);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        break;
                    case Produce.TYPE_YK_AC_REMOTE:
                    case Produce.TYPE_YK_AC:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_yk_ac);
                        break;
                    case Produce.TYPE_YK_REMOTE_OFFLINE:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_yk_apple);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        break;
                    case Produce.TYPE_YK_REMOTE:
                    case Produce.TYPE_YK:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_yk_apple);
                        break;
                    case Produce.TYPE_APPLE:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_apple);
                        break;
                    case Produce.TYPE_SP:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_super_switch);
                        break;
                    // The fixed controller rows have no address or device, so their name comes
                    // from string resources and the address, test and glyph views are hidden.
                    case Produce.TYPE_CTRL_3:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_ctrl_3);
                        helper.setText(R.id.tv_name, R.string.ctrl3);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.tv_address, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        helper.setVisibility(R.id.tv_icon, View.INVISIBLE);
                        break;
                    case Produce.TYPE_CTRL_2:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_ctrl_2);
                        helper.setText(R.id.tv_name, R.string.ctrl2);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.tv_address, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        helper.setVisibility(R.id.tv_icon, View.INVISIBLE);
                        break;
                    case Produce.TYPE_CTRL_1:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_ctrl_1);
                        helper.setText(R.id.tv_name, R.string.ctrl1);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.tv_address, View.GONE);
                        helper.setVisibility(R.id.v_test, View.GONE);
                        helper.setVisibility(R.id.tv_icon, View.INVISIBLE);
                        break;
                    //내장적외선
                    case Produce.TYPE_IR:
                        helper.setImageResource(R.id.iv_icon, R.drawable.icon_inner_ir);
                        helper.setText(R.id.tv_name, R.string.inner_ir);
                        helper.setVisibility(R.id.tv_test, View.GONE);
                        helper.setVisibility(R.id.tv_address, View.GONE);
                        helper.setVisibility(R.id.tv_icon, View.INVISIBLE);
                        break;
                }

                // Row tap. Each case fills the intent and shared statics, or acts directly and
                // leaves the action empty.
                helper.setOnclickListener(R.id.sl, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent();
                        switch (item.getType()) {
                            case Produce.TYPE_SP_OFFLINE:
                            case Produce.TYPE_APPLE_OFFLINE:
                            case Produce.TYPE_APPLE_2_OFFLINE:
                                // Confirming unsubscribes the device and then unbinds it with the
                                // Uid and Token kept in the "set" preferences, passing empty
                                // strings when a key is missing. This handler does not remove the
                                // row itself.
                                DialogUtil.createDefDlg(mContext, "", getString(R.string.is_unbind_device), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                final SharedPreferences spf = mContext.getSharedPreferences("set", Activity.MODE_PRIVATE);
                                                WifiDeviceUtils.setSubscribe(mContext, (GizWifiDevice) item.getDevice(), false);
                                                GizWifiSDK.sharedInstance().unbindDevice(spf.getString(
                                                        "Uid", ""), spf.getString("Token", ""),
                                                        ((GizWifiDevice)item.getDevice()).getDid());
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                break;
                            case Produce.TYPE_YK_REMOTE_OFFLINE:
                                DialogUtil.createDefDlg(mContext, "", getString(R.string.is_unbind_device), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Sends an unbind message for the device id over
                                                // MQTT, drops the row from the shared list, then
                                                // asks the MQTT manager to sync its list.
                                                if (item.getDevice() instanceof CmdResultData) {
                                                    CmdResultData resultData = (CmdResultData) item.getDevice();
                                                    MqttManager.instanceMqttManager().publishMessage(new MqttMsg("unbind", "3", Utility.getUid(DeviceListActivity.this)).setDid(resultData.getDid()).getSting());
                                                    wifiDevices.remove(item);
                                                    MqttManager.instanceMqttManager().syncList();
                                                }
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                break;
                            case Produce.TYPE_SP:
                                // M_DRIVER_TYPE 3 and VE 6 are set around setWifiDevicesIntent,
                                // and the action it sets is then replaced by ACTION_SP.
                                Contants.M_DRIVER_TYPE = 3;
                                setWifiDevicesIntent(item, intent);
                                Contants.VE = 6;
                                intent.setAction(ACTION_SP);
                                break;
                            case Produce.TYPE_APPLE_2:
                                setWifiDevicesIntent(item, intent);
                                // Second-version Wi-Fi device: same path as TYPE_APPLE but with
                                // the isV2 extra and VE 5.
                                intent.putExtra("isV2", true);
                                Contants.VE = 5;
                                Contants.M_DRIVER_TYPE = 3;
                                break;
                            case Produce.TYPE_CTRL_1:
                            case Produce.TYPE_CTRL_2:
                                // Proceeds only when the stored alert-headset setting is true and
                                // ReceiverContants.IS_HEAD is false; otherwise a dialog is shown
                                // and no action is set, so nothing starts. CTRL_1 maps to driver
                                // type 1 and "audio", CTRL_2 to 2 and "audiotwo".
                                boolean isCtrl12 = CtrlDataUtils.getAlertHeadsetDialog(mContext);
                                if (ReceiverContants.IS_HEAD) {
                                    isCtrl12 = false;
                                }
                                if (isCtrl12) {
                                    intent.setAction(item.getType() == Produce.TYPE_CTRL_1 ? ACTION_CTRL1 : ACTION_CTRL2);

                                    intent.putExtra("driverType", item.getType() == Produce.TYPE_CTRL_1 ? 1 : 2);
                                    Contants.M_DRIVER_TYPE = item.getType() == Produce.TYPE_CTRL_1 ? 1 : 2;
                                    intent.setClass(DeviceListActivity.this, SelectDeviceTypeActivity.class);
                                    YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", item.getType() == Produce.TYPE_CTRL_1 ? "audio" : "audiotwo");
                                    YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_code", "3");
                                } else {
                                    DialogUtil.createDefDlg(mContext, getString(R.string.please_insert_ctrl));
                                }
                                break;
                            case Produce.TYPE_CTRL_3:
                                // BLE scanning needs fine location on Android; without it the
                                // permission is requested with code 5 and nothing starts on this
                                // tap.
                                if (ActivityCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    Contants.M_DRIVER_TYPE = 4;
                                    doBle(intent);
                                } else {
                                    PermissionUtils.requestPermission(DeviceListActivity.this, 5, permissionGrant);
                                }
                                break;
                            case Produce.TYPE_IR:
                                // Built-in infrared uses driver type 0 and the "osstandard"
                                // connect type.
                                intent.setClass(DeviceListActivity.this, SelectDeviceTypeActivity.class);
                                intent.putExtra("driverType", 0);
                                YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", "osstandard");
                                YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_code", "3");
                                Contants.M_DRIVER_TYPE = 0;
                                intent.setAction(ACTION_IR);
                                break;
                            // First-version Wi-Fi device: the action and driver type come from
                            // setWifiDevicesIntent, with VE 3.
                            case Produce.TYPE_APPLE:
                                setWifiDevicesIntent(item, intent);
                                Contants.VE = 3;
                                Contants.M_DRIVER_TYPE = 3;
                                break;
                            case Produce.TYPE_YK_AC_REMOTE:
                            case Produce.TYPE_YK_AC:
                                //장치전환 처리
                                if (isSwitchDevice) {
                                    BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(getApplicationContext());
                                    RemoteControl rc = businessRemoteControl.getRemoteControl(controlID);
                                    YKDevice ykDevice = item.getYkDevice();
                                    if (rc != null) {
                                        rc.setConnType("ykwifi");
                                        if (ykDevice != null && !TextUtils.isEmpty(ykDevice.getMac())) {
                                            rc.setDeviceAddr(ykDevice.getMac());
                                        }
                                        rc.setWifi_version(12);
                                        businessRemoteControl.updateRemoteControlByID(rc);
                                        CalvirioDeviceData.sycDevice(DeviceListActivity.this, rc);
                                    }
                                    finish();
                                    return;
                                }
                                // Normal mode picks the air-conditioner device type ("7") straight
                                // away and goes to SelectFnameActivity rather than the type
                                // chooser.
                                Contants.M_DRIVER_TYPE = 6;
                                Contants.MAC = item.getAddress();
                                CtrlContants.C_MAC = item.getAddress();
                                intent.setClass(DeviceListActivity.this, SelectFnameActivity.class);
                                intent.putExtra("driverType", 6);
                                YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", "ykwifi");
                                // The address is stored only when longer than 5 characters; an
                                // empty or very short value leaves the old preference in place.
                                if (!TextUtils.isEmpty(item.getAddress()) && item.getAddress().length() > 5) {
                                    YKanDataUtils.setKeyValue(DeviceListActivity.this, "conn_device_addr", item.getAddress());
                                }
                                intent.putExtra("device_type", "7");
                                Contants.VE = 12;
                                YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_type", "7");
                                YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_type_name", getString(R.string.air));
                                intent.setAction(ACTION_YK);
                                break;
                            case Produce.TYPE_YK_REMOTE:
                            case Produce.TYPE_YK:
                                //장치전환 처리
                                if (isSwitchDevice) {
                                    BusinessRemoteControl businessRemoteControl = new BusinessRemoteControl(getApplicationContext());
                                    RemoteControl rc = businessRemoteControl.getRemoteControl(controlID);
                                    YKDevice ykDevice = item.getYkDevice();
                                    if (rc != null) {
                                        rc.setConnType("ykwifi");
                                        if (ykDevice != null && !TextUtils.isEmpty(ykDevice.getMac())) {
                                            rc.setDeviceAddr(ykDevice.getMac());
                                        }
                                        rc.setWifi_version(11);
                                        businessRemoteControl.updateRemoteControlByID(rc);
                                        CalvirioDeviceData.sycDevice(DeviceListActivity.this, rc);
                                    }
                                    finish();
                                    break;
                                }
                                // setWifiDevicesIntent sets driver type 6 (the device is a
                                // YKDevice or CmdResultData) and ACTION_APPLE1, which ACTION_YK
                                // then replaces.
                                setWifiDevicesIntent(item, intent);
                                Contants.M_DRIVER_TYPE = 6;
                                Contants.VE = 11;
                                intent.putExtra("isV2", true);
                                intent.putExtra("is433", true);
                                intent.setAction(ACTION_YK);
                                break;
                        }
                        // For CTRL_3 with a BLE search still running, the action is empty here and
                        // the search callback starts the intent later; when a BLE device is
                        // already held, toBle has set the action and the start happens here.
                        if (!TextUtils.isEmpty(intent.getAction())) {
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        gv.setAdapter(adapter);
    }

    /**
     * Binds and then subscribes, each only when the device is not already in that state; a null
     * device is ignored.
     */
    private void bindDevice(GizWifiDevice device) {
        if (device != null) {
            if (!device.isBind()) {
                WifiConfigManager.instanceWifiConfigManager().bindDevice(device);
            }
            if (!device.isSubscribed()) {
                WifiDeviceUtils.setSubscribe(DeviceListActivity.this, device, true);
            }
        }
    }

    /**
     * ble
     *
     * @param intent
     */
    private void doBle(final Intent intent) {
        // Needs BLE support and Bluetooth switched on; otherwise a dialog offers the Bluetooth
        // settings screen.
        if (BleManager.getInstance().isSupportBle() && BleManager.getInstance().isBlueEnable()) {
            // With no current BLE device a search starts behind a loading dialog; when one is
            // already held, toBle only fills the intent and the calling click handler starts it.
            if (YKBleManager.instanceBleManager().getCurBle() == null) {
                progressDialog = UiUtility.createWhiteBackGroundLoadingDialog(this, getString(R.string.searching_device));
                progressDialog.show();
                YKBleManager.instanceBleManager().setScanBleCallBack(new ScanBleCallBack() {
                    @Override
                    public void onScanFinish(List<BleDevice> scanResultList) {
                    }

                    @Override
                    public void onConnectStatus(boolean success, int errFlag) {
                        // Skipped once the screen is finishing; the callback is cleared so later
                        // status events do not reach this activity.
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                            YKBleManager.instanceBleManager().setScanBleCallBack(null);
                            // Success is judged by whether a current BLE device now exists, not by
                            // the success flag; only then is the intent filled and started.
                            if (YKBleManager.instanceBleManager().getCurBle() != null) {
                                toBle(intent);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.ble_off_line, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                YKBleManager.instanceBleManager(getApplication()).startScan();
            } else {
                toBle(intent);
            }
        } else {
            DialogUtil.createDefDlg(this, "", getResources().getString(R.string.please_open_blue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
            }, false);
        }
    }

    /**
     * Points the intent at SelectDeviceTypeActivity with the ble action and driver type 4 and
     * stores the BLE connect preferences; it does not start the intent.
     */
    private void toBle(Intent intent) {
        YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", "btfour");
        intent.setClass(DeviceListActivity.this, SelectDeviceTypeActivity.class);
        intent.putExtra("btfour", true);
        intent.setAction(ACTION_BLE);
        intent.putExtra("driverType", 4);
        YKanDataUtils.setKeyValue(DeviceListActivity.this, "conn_device_addr_BLE", "ble");
        YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", "btfour");
        YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_code", "3");
    }

    /**
     * Wifi설비연결
     *
     * @param produce
     * @param intent
     */
    private void setWifiDevicesIntent(Produce produce, Intent intent) {
        // Sets the shared MAC statics and a default ACTION_APPLE1 target; driver type 3 goes to
        // Gizwits devices and 6 to both YK kinds, while a row with no device gets no driverType
        // extra. Callers may replace the action afterwards.
        Contants.MAC = produce.getAddress();
        CtrlContants.C_MAC = produce.getAddress();
        intent.setAction(ACTION_APPLE1);
        intent.setClass(DeviceListActivity.this, SelectDeviceTypeActivity.class);
        if (produce.getDevice() != null && produce.getDevice() instanceof GizWifiDevice) {
            intent.putExtra("driverType", 3);
            YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", "wifi");
            YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_code", "3");
        } else if (produce.getDevice() != null && (produce.getDevice() instanceof YKDevice || produce.getDevice() instanceof CmdResultData)) {
            //yk 433
            intent.putExtra("driverType", 6);
            YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_connect_type", "ykwifi");
            YKanDataUtils.setKeyValue(DeviceListActivity.this, "device_code", "3");
        }
        // Example: a 17-character MAC such as "AA:BB:CC:DD:EE:FF" is stored, while an address of 5
        // characters or fewer is not.
        if (!TextUtils.isEmpty(produce.getAddress()) && produce.getAddress().length() > 5) {
            YKanDataUtils.setKeyValue(DeviceListActivity.this, "conn_device_addr", produce.getAddress());
        }
    }

    /**
     * Its false initializer runs at construction, before initListener assigns the real value.
     */
    boolean isInnerIr = false;

    /**
     * 기초적인 설비
     */
    private void addNormalDevices() {
        // These rows carry no device object, so refreshes that remove rows by device class never
        // drop them.
        wifiDevices.add(new Produce(Produce.S_CTRL_3, Produce.TYPE_CTRL_3));
        wifiDevices.add(new Produce(Produce.S_CTRL_2, Produce.TYPE_CTRL_2));
        wifiDevices.add(new Produce(Produce.S_CTRL_1, Produce.TYPE_CTRL_1));
        if (isInnerIr) {
            wifiDevices.add(new Produce(Produce.S_IR, Produce.TYPE_IR));
        }
    }

    private void sortList() {
        // Descending by type; rows of equal type with both addresses non-empty go by descending
        // address. E.g. types 5 and 3 put the 5 first, and two equal-type rows "B1" and "A9" put
        // "B1" first. A null element compares equal to anything.
        Collections.sort(wifiDevices, new Comparator<Produce>() {
            @Override
            public int compare(Produce o1, Produce o2) {
                if (o1 != null && o2 != null) {
                    if (o2.getType() == o1.getType() && !TextUtils.isEmpty(o2.getAddress()) && !TextUtils.isEmpty(o1.getAddress())) {
                        return o2.getAddress().compareTo(o1.getAddress());
                    }
                    return o2.getType() - o1.getType();
                }
                return 0;
            }
        });
    }

    private void initData() {
        // Sets the manager in every mode, including switch mode where initListener skipped it, and
        // registers the same kind of list callback again.
        wifiManger = WifiConfigManager.instanceWifiConfigManager();
        wifiManger.setLoadDeviceListCallBack(new WifiConfigManager.LoadDeviceCallBack() {
            @Override
            public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                try {
                    listCallBack(deviceList);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here, not in onPause.
        isRunning = false;
        if (timer != null) {
            // Cancelling stops further ticks, so no more rebuilds or rebinds run after the screen
            // is destroyed.
            timer.purge();
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true on every resume; only onDestroy clears it.
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void setAppleType(GizWifiDevice gizWifiDevice, Produce produce) {
        if (produce != null && gizWifiDevice != null) {
            // Online and Controlled count as online; the product key then picks the super-switch,
            // second-version or default Wi-Fi type. E.g. a Controlled device with VERSION_2_PK
            // becomes TYPE_APPLE_2, and an offline device with any other key becomes
            // TYPE_APPLE_OFFLINE.
            if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
                    || gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                if ("YOUR_PRODUCT_KEY".equals(gizWifiDevice.getProductKey())) {
                    produce.setType(Produce.TYPE_SP);
                } else if (Contants.VERSION_2_PK.equals(gizWifiDevice.getProductKey())) {
                    produce.setType(Produce.TYPE_APPLE_2);
                } else {
                    produce.setType(Produce.TYPE_APPLE);
                }
            } else {
                if ("YOUR_PRODUCT_KEY".equals(gizWifiDevice.getProductKey())) {
                    produce.setType(Produce.TYPE_SP_OFFLINE);
                } else if (Contants.VERSION_2_PK.equals(gizWifiDevice.getProductKey())) {
                    produce.setType(Produce.TYPE_APPLE_2_OFFLINE);
                } else {
                    produce.setType(Produce.TYPE_APPLE_OFFLINE);
                }
            }
        }
    }

    @Override
    public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        // Forwards straight to listCallBack, here without the exception wrapper used by the list
        // callbacks.
        listCallBack(deviceList);
    }

    /**
     * Wifi 설비 목록을 갱신
     *
     * @param deviceList
     */
    private void listCallBack(List<GizWifiDevice> deviceList) {
        // Ignored once the screen is finishing, so a late callback does not touch a closing
        // activity.
        if (!isFinishing()) {
            // Dismissed unless Utility.isEmpty reports the dialog empty, which also ends a BLE
            // search dialog that is showing.
            if (!Utility.isEmpty(progressDialog)) {
                progressDialog.dismiss();
            }
            Logger.e(TAG, "loadCallBack！！！");
            // A null device list leaves the Giz rows as they are; an empty one clears them.
            if (deviceList != null && !Utility.isEmpty(wifiDevices)) {
                Iterator<Produce> iterator = wifiDevices.iterator();
                while (iterator.hasNext()) {
                    Produce produce = iterator.next();
                    if (produce.getDevice() != null && produce.getDevice() instanceof GizWifiDevice) {
                        iterator.remove();
                    }
                }
                if (deviceList != null && deviceList.size() > 0) {
                    for (GizWifiDevice device : deviceList) {
                        // Each reported device is bound and subscribed when needed, then typed by
                        // setAppleType before it is added.
                        bindDevice(device);
                        Produce produce = new Produce();
                        produce.setAddress(device.getMacAddress());
                        setAppleType(device, produce);
                        produce.setDevice(device);
                        wifiDevices.add(produce);
                    }
                }

                sortList();
                // The notify is posted to the UI thread, since this path does not ensure which
                // thread it is running on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Only request code 8 leads anywhere: its grant opens Wi-Fi configuration.
     */
    PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 8:
                    toWifiConfig();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_right:
                // Opening Wi-Fi configuration needs external-storage write permission; without it
                // a hint is shown and the permission requested with code 8, whose grant continues
                // through permissionGrant.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    toWifiConfig();
                } else {
                    toast(R.string.permission_white_external_hint);
                    PermissionUtils.requestPermission(this, 8, permissionGrant);
                }
                break;
        }
    }

    private void toWifiConfig() {
        // The fromMenu extra is set to true for the configuration screen.
        Intent intent = new Intent(this, WifiConfigActivity.class);
        intent.putExtra("fromMenu", true);
        startActivity(intent);
    }
}
