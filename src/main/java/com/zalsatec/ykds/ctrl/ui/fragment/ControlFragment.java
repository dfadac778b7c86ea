/*
 * Base screen for a single remote control. It picks a transport driver for the RemoteControl
 * (audio jack, Bluetooth LE, Wi-Fi, the YK Wi-Fi driver or the standard IR source), shows that
 * driver's connection state in an indicator light, and sends each key press to a command send, a
 * learning (study) request or a connection prompt. Subclasses build the key layout and implement
 * onStudyKey. The host activity, or its OSM fragment under NewMatchActivity, supplies the
 * Bluetooth handler and the screen mode through ICtrlActivitySupport. Broadcasts received between
 * onAttach and onDetach swap the devices driver and push it into mSendCommand, which onCreateView
 * must already have created.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.common.Contants;
import com.common.Utility;
import com.common.WifiConfigActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.norvelor.live.utils.DialogUtil;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.api.YkanSDKManager;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControlData;
import com.zalsatec.ykds.ctrl.cache.CtrlDataUtils;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.DeviceDriverManager;
import com.zalsatec.ykds.ctrl.driver.Devices;
import com.zalsatec.ykds.ctrl.driver.DriverAudio;
import com.zalsatec.ykds.ctrl.driver.DriverAudioTwo;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.driver.DriverWifi;
import com.zalsatec.ykds.ctrl.driver.DriverYK;
import com.zalsatec.ykds.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.zalsatec.ykds.ctrl.driver.embed.StandardSource;
import com.zalsatec.ykds.ctrl.driver.service.ControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.RemoteControlUtil;
import com.zalsatec.ykds.ctrl.driver.service.SendCommand;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.iclass.IBluetoothConnected;
import com.zalsatec.ykds.ctrl.iclass.IControlFragment;
import com.zalsatec.ykds.ctrl.iclass.ICtrlActivitySupport;
import com.zalsatec.ykds.ctrl.iclass.OSMClickCallBack;
import com.zalsatec.ykds.ctrl.iclass.ScanBleCallBack;
import com.zalsatec.ykds.ctrl.model.CmdResultData;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.SpDevice;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.zalsatec.ykds.ctrl.osm.OSMResult;
import com.zalsatec.ykds.ctrl.receiver.ReceiverContants;
import com.zalsatec.ykds.ctrl.ui.act.NewMatchActivity;
import com.zalsatec.ykds.ctrl.ui.act.SetRoomNameActivity;
import com.zalsatec.ykds.ctrl.ui.act.SettingActivity;
import com.zalsatec.ykds.ctrl.ui.act.StudyActivity;
import com.zalsatec.ykds.ctrl.ui.act.WifiDeviceListActivity;
import com.zalsatec.ykds.ctrl.ui.view.ReNameDialog;
import com.zalsatec.ykds.ctrl.ui.view.UpdateKeyDialog;
import com.zalsatec.ykds.ctrl.ui.widget.CustomButton;
import com.zalsatec.ykds.ctrl.utils.AllConTypeUtil;
import com.zalsatec.ykds.ctrl.utils.AnimStudy;
import com.zalsatec.ykds.ctrl.wifi.MqttManager;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.ctrl.wifi.YKWifiManager;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Name:ControlFragment Description:控制页面的Fragment
 *
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class ControlFragment extends Fragment
        implements UpdateKeyDialog.UpDateKeyNameDialog, View.OnClickListener,
        ReNameDialog.CallBackDialog, IControlFragment {

    private static final String TAG = ControlFragment.class.getSimpleName();
    /**
     * Progress dialog shown while a Bluetooth LE scan or connect is running; created in onResume
     * or relinkBle and dismissed by scanBleCallBack.
     */
    ProgressDialogUtils dialogUtils;
    protected BluetoothControlHandler mBluetoothControlHandler;
    public static final String UPDATE = "update";
    public static final String UPDATING = "updating";
    /**
     * The value is "updateed", the same literal the Bluetooth connection callbacks in onCreateView
     * broadcast, so the receiver's UPDATED branch matches them.
     */
    public static final String UPDATED = "updateed";
    public static final String UPDATE_UNBIND = "update_unbind";
    public static final String UPDATE_BIND = "update_bind";
    public static final String BLE_DISCONNECT = "ble_disconnect";
    /**
     * Bundle key under which onSaveInstanceState stores mRemoteControl and onCreate restores it.
     */
    private static final String KEY_CONTENT = "ControlFrament:Content";
    /**
     * True while the connecting animation is shown. The receiver redraws the light on an UPDATED
     * status only while this is still true; setIndicatorLight clears it.
     */
    private boolean processIng = false;
    protected String deviceId = "";
    protected GizWifiDevice gizWifiDevice;
    protected DeviceDriverManager mManager;
    protected Devices devices;
    protected SendCommand mSendCommand;
    protected UpdateKeyDialog mUpdateKeyDialog;
    protected LinearLayout mLinearLayout;
    protected TextView deviceName;
    protected ImageView ivIndicatorLight;
    protected BusinessRemoteControl brc;
    protected AnimStudy animStudy;
    protected AllConTypePopWindow mAllConTypePopWindow;
    protected BusinessRemoteControlData brcd;
    protected CustomButton greenBtn;
    protected TextView signalTextView;
    protected TextView tvpowerTextView;
    private AnimationDrawable mAnimationDrawable;
    protected View tempBtn;
    /**
     * Key of the button being renamed. oKOnClick falls back to Contants.nameKey when this is still
     * empty.
     */
    protected String key = "";
    /**
     * "flag" is the default label: openUpdateKeyDialog opens no rename dialog for a label equal to
     * it.
     */
    protected String resText = "flag";
    protected RemoteControl mRemoteControl;
    /**
     * Screen mode read from the host in onAttach. LongClik treats 1 as command mode (rename on
     * long press) and 2 as study mode (learn on long press). Any value other than 1 hides the
     * navigation bar in initWidget.
     */
    protected int fragmentStatus = 1;
    /**
     * Maps the first part of each yk_ctrl_drawable_key entry to its second part; filled in
     * onAttach.
     */
    protected HashMap<String, String> drawabeSet = new HashMap<String, String>();
    protected ControlUtil mControlUtil;
    /**
     * Volatile so that LongThread, which runs on its own thread, sees the UI thread setting it to
     * true and leaves its send loop.
     */
    protected volatile boolean longStoped = false;
    /**
     * Views stepped through by startOSMAnim; the index in OSMResult selects one of them.
     */
    protected List<View> osmViews = new ArrayList<View>();
    protected RelativeLayout rlTop;

    protected Activity mActivity;
    private String bleAdd = "";
    /**
     * Bluetooth LE link state used only for the indicator colour of a DriverBlueTooth driver and
     * for checkConnectStatus. Set by the "bluetooth" broadcast, onResume and scan results; cleared
     * on a "ble_disconnected" broadcast.
     */
    private boolean isBleConnect;
    /**
     * isBle and isIr are fixed in the constructor from the initial driver type. They decide which
     * transport the headset-unplug broadcast falls back to.
     */
    private boolean isBle;
    private boolean isIr;
    /**
     * First SpDevice stored for this remote's rcId, if any. Its presence adds the SP_DEVICE flag
     * when SettingActivity is opened.
     */
    SpDevice spDevice;

    /**
     * Persists the on/off state as "1" or "0" on the remote control and writes it through brc on a
     * new background thread, so the UI thread never waits for the write.
     */
    protected void setSwitch(final boolean isOpen) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRemoteControl.setIs_switch(isOpen ? "1" : "0");
                brc.updateRemoteControlByID(mRemoteControl);
            }
        }).start();
    }

    protected void setBtnTypeface(Button view, String t) {
        // A new Typeface is loaded from the iconfont.ttf asset on every call and applied before
        // the text, so the text is drawn in that font.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
        view.setTypeface(typeface);
        view.setText(t);
    }

    protected void setBtnTypeface(TextView view, String t) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
        view.setTypeface(typeface);
        view.setText(t);
    }

    public void toast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "onCreate");
        // Android recreates fragments through the no-argument constructor, so after recreation
        // this restore is the only source of mRemoteControl. The manager and driver must then be
        // looked up again here.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mRemoteControl =
                    (RemoteControl) savedInstanceState.getSerializable(KEY_CONTENT);
            YkanSDKManager.init(this.mActivity);
            mManager = DeviceDriverManager.instanceDriverManager();
            Logger.e(TAG, "mRemoteControl:" + mRemoteControl + "    mManager:" + mManager);
            // The Wi-Fi device handle is fetched only when the manager reports the Wi-Fi driver
            // for this remote as connected.
            if (mRemoteControl != null && mManager.isWifiDriverConnected(mRemoteControl)) {
                gizWifiDevice = mManager.getGizWifiDevice(mRemoteControl);
                Logger.d(TAG, gizWifiDevice.getDid());
            }
            devices = mManager.getCurrDeviceDriver(mRemoteControl);
            // While matching, a Wi-Fi or YK driver is pointed at the match address
            // CtrlContants.C_MAC instead of the remote's stored address.
            if ((null != devices && (devices instanceof DriverWifi
                    || devices instanceof DriverYK)) && (CtrlContants.IS_MATCH)) {
                devices.setCustObj("");
                devices.setCustObj(CtrlContants.C_MAC);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CONTENT, mRemoteControl);
    }

    public ControlFragment() {

    }

    /**
     * 创建带遥控器的Fragment
     *
     * @param mRemoteControl
     */
    public ControlFragment(RemoteControl mRemoteControl) {
        this();
        // A null or empty remote leaves every field at its default, so the lifecycle methods that
        // dereference mRemoteControl depend on a remote being passed here or restored in onCreate.
        if (!Utility.isEmpty(mRemoteControl)) {
            this.mRemoteControl = mRemoteControl;
            if (!TextUtils.isEmpty(mRemoteControl.getRcId())) {
                // The SpDevice list is queried twice; only its first element is kept.
                if (LitePalUtils.getSpDeviceList(mRemoteControl.getRcId()).size() > 0) {
                    spDevice = LitePalUtils.getSpDeviceList(mRemoteControl.getRcId()).get(0);
                }
            }

            deviceId = mRemoteControl.getRcId();
            mManager = DeviceDriverManager.instanceDriverManager(getContext());
            if (mRemoteControl != null && mManager.isWifiDriverConnected(mRemoteControl)) {
                gizWifiDevice = mManager.getGizWifiDevice(mRemoteControl);
                Logger.d(TAG, gizWifiDevice.getDid());
            }
            devices = mManager.getCurrDeviceDriver(mRemoteControl);
            try {
                // Only the driver chosen at construction time is checked: a DriverBlueTooth sets
                // isBle, a StandardSource sets isIr, and any other type leaves both false.
                if (devices instanceof DriverBlueTooth) {
                    isBle = true;
                } else if (devices instanceof StandardSource) {
                    isIr = true;
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "onAttach");
        mActivity = activity;
        animStudy = new AnimStudy(activity);
        animStudy.setListener(new AnimStudy.StudyListener() {
            @Override
            public void onFail() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLearn();
                            animStudy.stopAnim(0, true);
                        }
                    });
                }
            }
        });

        brc = new BusinessRemoteControl(mActivity);
        brcd = new BusinessRemoteControlData(mActivity);
        // Under NewMatchActivity the Bluetooth handler and mode come from its OSM fragment, and a
        // failure there is swallowed, leaving the defaults. Any other host must itself implement
        // ICtrlActivitySupport or the cast throws ClassCastException.
        if (mActivity instanceof NewMatchActivity) {
            try {
                mBluetoothControlHandler = (BluetoothControlHandler) ((ICtrlActivitySupport) ((NewMatchActivity) mActivity).getOSMFragment()).getHandler();
                fragmentStatus = ((ICtrlActivitySupport) ((NewMatchActivity) mActivity).getOSMFragment()).getFragmentStatus();
            } catch (Exception e) {

            }

        } else {
            mBluetoothControlHandler =
                    (BluetoothControlHandler) ((ICtrlActivitySupport) mActivity).getHandler();
            fragmentStatus = ((ICtrlActivitySupport) mActivity).getFragmentStatus();
        }

        // The driver created in the constructor gets the Bluetooth handler only if both exist by
        // now; later driver swaps do not repeat this.
        if (!Utility.isEmpty(devices) && !Utility.isEmpty(mBluetoothControlHandler)) {
            devices.setHandler(mBluetoothControlHandler);
        }
        // One receiver covers headset plug, bind status ("rc_bind"), Bluetooth LE disconnect,
        // Wi-Fi connect state and Bluetooth ready. It must be unregistered in onDetach with the
        // same instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalsatec.ykds.headset_plug");
        intentFilter.addAction("rc_bind");
        intentFilter.addAction("ble_disconnected");
        intentFilter.addAction("com.pelvilix.live.wifi_connect_state");
        intentFilter.addAction("bluetooth");
        mActivity.registerReceiver(updateBroadcastReceiver, intentFilter);
        String[] strArray = mActivity.getResources().getStringArray(R.array.yk_ctrl_drawable_key);
        // Each array entry is split at commas and only the first two parts are used. For example
        // "a,b" maps a to b. An entry without a comma throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < strArray.length; i++) {
            String[] drawableKeys = strArray[i].split(",");
            drawabeSet.put(drawableKeys[0], drawableKeys[1]);
        }
    }

    @Override
    public void onDetach() {
        Logger.e(TAG, "onDetach");
        // Pairs with the registerReceiver call in onAttach; mActivity is the same activity both
        // calls were made on.
        mActivity.unregisterReceiver(updateBroadcastReceiver);
        super.onDetach();
    }

    /**
     * Schedules the commands 400 ms apart, so three commands go out at 0, 400 and 800 ms. Each
     * Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the UI thread. An empty or null list schedules nothing.
     */
    protected void sequentCmd(List<String> list) {
        if (list != null && list.size() > 0) {
            int i = 0;
            for (final String cmd : list) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every delayed send uses the mSendCommand current at the time it
                                // runs, so a changeRemote call in between redirects the remaining
                                // commands.
                                mSendCommand.sendNormalCommand(cmd);
                            }
                        });

                    }
                }, i * 400);
                i++;
            }
        }
    }

    /**
     * Rebuilds the control data and command sender for another remote, keeps the current devices
     * driver and IR code type, and hands the new ControlUtil to the same host that onCreateView
     * uses.
     */
    public void changeRemote(RemoteControl control) {
        mRemoteControl = control;
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mControlUtil.setCodeType(CodeType.CODE_IR);
        mSendCommand = new SendCommand(mControlUtil);
        mSendCommand.setDevices(devices);
        if (mActivity instanceof NewMatchActivity) {
            ((ICtrlActivitySupport) ((NewMatchActivity) mActivity).getOSMFragment())
                    .setControlUtil(mControlUtil);
        } else {
            ((ICtrlActivitySupport) mActivity).setControlUtil(mControlUtil);
        }

    }

    // ==================receive=================

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a Wi-Fi "checked" state the remote is reloaded from storage, except for the one
            // with rcId "temp". A DriverWifi is then marked active and aimed at the device
            // address. The light is redrawn in every case.
            if (action.equals("com.pelvilix.live.wifi_connect_state")) {
                boolean checked = intent.getBooleanExtra("checked", false);
                if (checked) {
                    if (!"temp".equals(mRemoteControl.getRcId())) {
                        mRemoteControl = brc.getRemoteControl(mRemoteControl.getRcId());
                        devices = mManager.getCurrDeviceDriver(mRemoteControl);
                    }
                    if (devices instanceof DriverWifi) {
                        devices.setStatus(1);
                        devices.setCustObj(mRemoteControl.getDeviceAddr());
                        mSendCommand.setDevices(devices);
                    }
                }
                setIndicatorLight();
            } else if (action.equals("bluetooth")) {
                // Once the Bluetooth LE manager no longer needs a scan, the remote switches to
                // "btfour" and the driver takes the manager's current device and characteristic.
                // Otherwise a new scan starts through relinkBle.
                if (!YKBleManager.instanceBleManager().isNeedScan()) {
                    mRemoteControl.setConnType("btfour");
                    devices = mManager.getDevices("btfour");
                    isBleConnect = true;
                    mSendCommand.setDevices(devices);
                    ((DriverBlueTooth) devices)
                            .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                    ((DriverBlueTooth) devices)
                            .setmCharacteristic(YKBleManager.instanceBleManager().getCharacteristic());
                    devices.setConnStatus(1);
                    setIndicatorLight();
                } else {
                    relinkBle();
                }

            } else if (action.equals("com.zalsatec.ykds.headset_plug")) {
                if (mRemoteControl != null) {
                    // An audio driver is chosen first: "audio" when DriverAudio reports a
                    // connection, otherwise "audiotwo".
                    mRemoteControl.setConnType(DriverAudio.CONN_STATUS ? "audio" : "audiotwo");
                }
                devices = mManager.getDevices(DriverAudio.CONN_STATUS ? "audio" : "audiotwo");
                mSendCommand.setDevices(devices);

                int headsetState = intent.getIntExtra("headset_plug_status", 0);
                // A status of 0 with neither audio driver connected means unplugged. A remote with
                // a stored address then falls back to Bluetooth LE if the initial driver was BLE,
                // otherwise to Wi-Fi aimed at that address.
                if (headsetState == 0 && !DriverAudioTwo.CONN_STATUS && !DriverAudio.CONN_STATUS
                        && mRemoteControl != null
                        && !TextUtils.isEmpty(mRemoteControl.getDeviceAddr())) {
                    if (isBle) {
                        mRemoteControl.setConnType("btfour");
                        devices = mManager.getCurrDeviceDriver(mRemoteControl);
                        ((DriverBlueTooth) devices)
                                .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                        ((DriverBlueTooth) devices)
                                .setmCharacteristic(YKBleManager.instanceBleManager().getCharacteristic());
                        devices.setConnStatus(1);
                    } else {
                        mRemoteControl.setConnType("wifi");
                        devices = mManager.getCurrDeviceDriver(mRemoteControl);
                        devices.setStatus(1);
                        devices.setCustObj(mRemoteControl.getDeviceAddr());
                    }
                    mSendCommand.setDevices(devices);
                } else if (isIr) {
                    mRemoteControl.setConnType("osstandard");
                    devices = mManager.getCurrDeviceDriver(mRemoteControl);
                    devices.setConnStatus(1);
                    devices.setStatus(1);
                    mSendCommand.setDevices(devices);
                }
                setIndicatorLight();
            } else {
                // A non-empty "headset_plug_type" other than "bluetooth" means the connection type
                // changed elsewhere, so the driver is looked up again for the remote's current
                // connType.
                String updateStatus = intent.getStringExtra("headset_plug_type");
                if (!Utility.isEmpty(updateStatus) && !updateStatus.equals("bluetooth")) {
                    devices = mManager.getCurrDeviceDriver(mRemoteControl);
                    mSendCommand.setDevices(devices);
                    setIndicatorLight();
                } else {
                    // A Bluetooth LE disconnect darkens the light and shows a dismiss-only dialog,
                    // but only while the activity is still alive.
                    if (action.equals("ble_disconnected")) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            isBleConnect = false;
                            initIndicatorLight();
                            DialogUtil
                                    .createDefDlg(ControlFragment.this.getActivity(), "",
                                            getActivity().getResources().getString(R.string.ble_disconnect),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                        }

                    } else {
                        // The remaining action is "rc_bind". Its "headset_plug_status" extra
                        // carries the values that updateImageIndicatorLight and the bind flow
                        // send.
                        String update = intent.getStringExtra("headset_plug_status");

                        if (!Utility.isEmpty(mRemoteControl)) {
                            if (UPDATED.equals(update)) {
                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                                    mAnimationDrawable.stop();
                                }
                                if (processIng) {
                                    setIndicatorLight();
                                }
                            } else if (UPDATING.equals(update)) {
                                Logger.e(TAG, "update:" + update);
                                // UPDATING replaces the light with the frame animation resource
                                // and starts it; processIng stays true until setIndicatorLight
                                // clears it.
                                processIng = true;
                                ivIndicatorLight.setImageResource(ResourceManager
                                        .getIdByName(mActivity.getApplicationContext(),
                                                ResourceManager.anim, "yk_ctrl_control_indicatorframe"));
                                mAnimationDrawable = (AnimationDrawable) ivIndicatorLight.getDrawable();

                                if (!mAnimationDrawable.isRunning()) {
                                    mAnimationDrawable.start();
                                }

                            } else if (UPDATE_UNBIND.equals(update)) {
                                // UPDATE_UNBIND stores empty values for the TV power and signal
                                // keys in the in-memory control data, so KeyBackground then greys
                                // both keys out.
                                mControlUtil.getControlData().getData().put(STBRemoteControlDataKey.TVPOWER.getKey(),
                                        RemoteControlUtil.getRCDataByKeyAndValue(STBRemoteControlDataKey.TVPOWER.getKey(), ""));
                                mControlUtil.getControlData().getData().put(STBRemoteControlDataKey.SIGNAL.getKey(),
                                        RemoteControlUtil.getRCDataByKeyAndValue(STBRemoteControlDataKey.SIGNAL.getKey(), ""));
                                setGreenBtnVisibility(mRemoteControl);
                                KeyBackground(tvpowerTextView, R.drawable.tv_power_non, STBRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
                                KeyBackground(signalTextView, R.drawable.input_selection_non, STBRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
                            }
                            // This is a separate if, not else-if, so UPDATE_BIND is also checked
                            // after the branches above; it restores the normal icons of the two
                            // keys, which KeyNomalBackground does only when they hold a value.
                            if (UPDATE_BIND.equals(update)) {
                                Logger.e(TAG, "绑定");
                                KeyNomalBackground(tvpowerTextView, R.drawable.tv_power, STBRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
                                KeyNomalBackground(signalTextView, R.drawable.input_selection, STBRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
                            }

                        }

                    }
                }

            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView");
        View view = inflater.inflate(ResourceManager.getIdByName(mActivity.getApplicationContext(),
                ResourceManager.layout, "yk_ctrl_fragment_control"), container, false);

        // mControlUtil and mSendCommand are created before initWidget so that initWidget, which
        // subclasses may override, finds them set. The current devices driver is handed to the
        // sender here.
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mControlUtil.setCodeType(CodeType.CODE_IR);
        mSendCommand = new SendCommand(mControlUtil);
        mSendCommand.setDevices(devices);
        if (mActivity instanceof NewMatchActivity) {
            ((ICtrlActivitySupport) ((NewMatchActivity) mActivity).getOSMFragment())
                    .setControlUtil(mControlUtil);
        } else {
            ((ICtrlActivitySupport) mActivity).setControlUtil(mControlUtil);
        }
        initWidget(view);
        // The connection callbacks do not set the light directly. Each one broadcasts "rc_bind"
        // through updateImageIndicatorLight, and the registered receiver then redraws or animates
        // the light.
        if (null != mBluetoothControlHandler) {
            mBluetoothControlHandler.setBluetoothControlConnectManage(new IBluetoothConnected() {
                @Override
                public void alreadyConnect() {
                    if (mAnimationDrawable != null) {
                        mAnimationDrawable.stop();
                    }
                    processIng = false;
                    // "updateed" equals UPDATED: it stops the animation in the receiver and, while
                    // processIng is still true, redraws the light from the driver state.
                    updateImageIndicatorLight("updateed");
                    Logger.e(TAG, "连接");
                }

                @Override
                public void processConnect() {
                    processIng = true;
                    ivIndicatorLight.setImageResource(ResourceManager
                            .getIdByName(mActivity.getApplicationContext(),
                                    ResourceManager.anim, "yk_ctrl_control_indicatorframe"));
                    mAnimationDrawable = (AnimationDrawable) ivIndicatorLight.getDrawable();
                    mAnimationDrawable.start();
                    Logger.e(TAG, "正在连接");
                    // "updating" equals UPDATING, so the receiver also restarts the frame
                    // animation that was just started here.
                    updateImageIndicatorLight("updating");
                }

                @Override
                public void waitOrSeekConnect() {
                    processIng = false;
                    if (mAnimationDrawable != null) {
                        mAnimationDrawable.stop();
                    }
                    Logger.e(TAG, "等待连接");
                    updateImageIndicatorLight("updateed");

                }

                @Override
                public void disconnect() {
                    processIng = false;
                    Logger.e(TAG, "断开连接");
                    updateImageIndicatorLight("updateed");
                    // Also tells the user the Bluetooth link dropped; the light is reset through
                    // the same UPDATED broadcast.
                    UiUtility.showCustToast(mActivity, getResources().getString(ResourceManager
                            .getIdByName(mActivity.getApplicationContext(), ResourceManager.string,
                                    "bluetooth_disconnect")));

                }
            });
        }
        bindListener();

        return view;
    }

    /**
     * Sends the status as the "headset_plug_status" extra of an "rc_bind" broadcast, which reaches
     * this fragment's own receiver and any other receiver registered for that action.
     */
    private void updateImageIndicatorLight(String status) {
        Intent mIntent = new Intent("rc_bind");
        mIntent.putExtra("headset_plug_status", status);
        mActivity.sendBroadcast(mIntent);
    }

    /**
     * True between onResume and onPause; stopAnim only stops the learning animation while this is
     * true.
     */
    boolean isShow = false;

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // A name stored by the rename screen is applied once through callBack and then cleared, so
        // a later resume does not apply it again.
        if (!TextUtils.isEmpty(Contants.SET_NAME_RESULT)) {
            callBack(Contants.SET_NAME_RESULT);
            Contants.SET_NAME_RESULT = "";
        }
        deviceName.setText(mRemoteControl.getRcName());
        // The control data is reloaded from the remote on every resume, so key values changed on
        // other screens are picked up.
        mControlUtil.getControlData().initData(mRemoteControl);
        bleAdd = mRemoteControl.getDeviceAddr();
        Logger.e(TAG, "onResume");
        // When a headset alert is enabled and an audio driver is connected, the audio driver
        // replaces the current one, except for remotes whose type is a 433 device.
        if (null != getActivity() && !ReceiverContants.IS_HEAD
                && CtrlDataUtils.getAlertHeadsetDialog(getActivity())) {
            if (DriverAudio.CONN_STATUS || DriverAudioTwo.CONN_STATUS) {

                if (mRemoteControl != null && !Utility.is433Device(mRemoteControl.getRcSBType())) {
                    devices = mManager.getDevices(DriverAudio.CONN_STATUS ? "audio" : "audiotwo");
                    mRemoteControl.setConnType(DriverAudio.CONN_STATUS ? "audio" : "audiotwo");
                    mSendCommand.setDevices(devices);
                    setIndicatorLight();
                }
            }
        }
        if (NewMatchActivity.isMatching && devices instanceof DriverBlueTooth) {
            if (YKBleManager.instanceBleManager().getCurBle() != null) {
                ((DriverBlueTooth) devices)
                        .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
            }
            if (YKBleManager.instanceBleManager().getCharacteristic() != null) {
                ((DriverBlueTooth) devices)
                        .setmCharacteristic(YKBleManager.instanceBleManager().getCharacteristic());
            }
        }
        // During matching or learning the Bluetooth LE device is taken from YKBleManager and
        // treated as connected without checking the link.
        if (devices instanceof DriverBlueTooth
                && (NewMatchActivity.isMatching || StudyActivity.isStudy)) {
            ((DriverBlueTooth) devices)
                    .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
            ((DriverBlueTooth) devices)
                    .setmCharacteristic(YKBleManager.instanceBleManager().getCharacteristic());
            devices.setConnStatus(1);
            isBleConnect = true;
            initIndicatorLight();
        } else {
            if (devices instanceof DriverBlueTooth && mRemoteControl != null
                    && !NewMatchActivity.isMatching) {
                // With Bluetooth off, a dialog that cannot be cancelled finishes the activity on
                // confirm, and the method returns early, skipping the scan and setIp.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    DialogUtil
                            .createDefDlg(ControlFragment.this.getActivity(), "",
                                    getActivity().getResources().getString(R.string.please_open_blue),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getActivity().finish();
                                        }
                                    }, false);
                    return;
                }
                // The driver's own device is tried first, then YKBleManager's current device; a
                // scan is started only if neither is connected according to BleManager.
                if (((DriverBlueTooth) devices).getBleDevice() != null && BleManager.getInstance()
                        .isConnected(((DriverBlueTooth) devices).getBleDevice())) {
                    isBleConnect = true;
                    initIndicatorLight();
                    return;
                }
                if (YKBleManager.instanceBleManager().getCurBle() != null && YKBleManager
                        .instanceBleManager().getCharacteristic() != null && BleManager.getInstance()
                        .isConnected(YKBleManager.instanceBleManager().getCurBle())) {
                    isBleConnect = true;
                    initIndicatorLight();
                    return;
                }
                isBleConnect = false;
                dialogUtils = new ProgressDialogUtils(getActivity());
                dialogUtils.setMessage(R.string.connecting_ble);
                dialogUtils.showDlg();
                // The scan result arrives in scanBleCallBack, which dismisses dialogUtils, so
                // dialogUtils must be shown before startScan.
                YKBleManager.instanceBleManager().setScanBleCallBack(scanBleCallBack);
                YKBleManager.instanceBleManager().startScan();
            }
            // Runs for every driver type except on the early returns above; it only acts for a
            // DriverYK with an address.
            setIp();
        }
    }

    ScanBleCallBack scanBleCallBack = new ScanBleCallBack() {
        @Override
        public void onScanFinish(List<BleDevice> list) {

        }

        // Called off the UI thread, so all UI work is posted to it. For a failed link, status 1
        // shows the connection-type popup, 2 the disconnect dialog and 3 the retry dialog; other
        // codes show nothing. The light is redrawn in every case.
        @Override
        public void onConnectStatus(final boolean isConnect, final int status) {
            if (null == getActivity() || getActivity().isFinishing()) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isBleConnect = isConnect;
                    // Assumes dialogUtils was created by onResume or relinkBle before the scan
                    // started.
                    dialogUtils.dismissDlg();
                    if (!isConnect) {
                        if (status == 1) {
                            ConTypePopWindow conTypePopWindow = new ConTypePopWindow(
                                    getActivity(), AllConTypeUtil.getBleContype());
                            conTypePopWindow.showAtLocation(
                                    getActivity().getWindow().getDecorView(),
                                    Gravity.CENTER,
                                    0, 0);
                        } else if (status == 2) {
                            DialogUtil.createDefDlg(getActivity(), "",
                                    getActivity().getResources().getString(R.string.ble_disconnect),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                        } else if (status == 3) {
                            DialogUtil.createDefDlg(getActivity(), "",
                                    getActivity().getResources()
                                            .getString(R.string.connect_ble_fail_and_relink),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                        }
                    }
                    initIndicatorLight();
                }
            });
        }
    };

    /**
     * Reuses an existing progress dialog and creates one only on the first call, so a dialog made
     * in onResume keeps its connecting text.
     */
    public void relinkBle() {
        YKBleManager.instanceBleManager().setScanBleCallBack(scanBleCallBack);
        if (dialogUtils == null) {
            dialogUtils = new ProgressDialogUtils(getActivity());
            dialogUtils.sendMessage(R.string.scanning_ble);
        }
        dialogUtils.showDlg();
        YKBleManager.instanceBleManager().startScan();
    }

    private void bindListener() {
        // 指示灯
        ivIndicatorLight.setOnClickListener(this);
        deviceName.setOnClickListener(this);
        // The long-click listener consumes the event without any action, so a long press on the
        // light does nothing.
        ivIndicatorLight.setOnLongClickListener(longClickListener);
        greenBtn.setOnClickListener(this);
    }

    /**
     * With no stored value for the key, the button is greyed out and enabled only in study mode
     * (fragmentStatus 2), so unlearned keys can still be learned but not pressed in command mode.
     * With a value, it is enabled, recoloured and passed to onStudyKey. An empty data map only
     * greys it, leaving the enabled state as it was.
     */
    protected void KeyBackground(Button btn, int bgresid, String key, ControlUtil mControlUtil) {
        if (!Utility.isEmpty(mControlUtil.getControlData().getData())) {
            RemoteControlData byteValue =
                    mControlUtil.getControlData().getData().get(key);
            if (!Utility.isEmpty(btn)) {
                // The else-if below re-tests byteValue for null, which the first condition has
                // already ruled out.
                if (Utility.isEmpty(byteValue) || Utility.isEmpty(byteValue.getRcdValue())) {
                    btn.setBackgroundResource(bgresid);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn.setBackgroundTintList(null);
                    }
                    btn.setTextColor(getResources().getColor(R.color.trans_33));
                    if (fragmentStatus == 2) {
                        btn.setEnabled(true);
                    } else {
                        btn.setEnabled(false);
                    }
                } else if (byteValue != null && !Utility.isEmpty(byteValue.getRcdValue())) {
                    btn.setEnabled(true);
                    btn.setTextColor(getResources().getColor(R.color.yk_ctrl_btn_color));

                    onStudyKey(key);
                }
            }
        } else {
            btn.setBackgroundResource(bgresid);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn.setBackgroundTintList(null);
            }
            btn.setTextColor(getResources().getColor(R.color.trans_33));
        }
    }

    /**
     * Same rules as the Button variant, applied to a layout and its labels. tv1 may be null; tv2
     * must not be, or setTextColor throws NullPointerException.
     */
    protected void KeyBackground(LinearLayout btn, TextView tv1, TextView tv2, int bgresid,
            String key, ControlUtil mControlUtil) {
        if (!Utility.isEmpty(mControlUtil.getControlData().getData())) {
            RemoteControlData byteValue =
                    mControlUtil.getControlData().getData().get(key);
            if (!Utility.isEmpty(btn)) {
                if (Utility.isEmpty(byteValue) || Utility.isEmpty(byteValue.getRcdValue())) {
                    btn.setBackgroundResource(bgresid);
                    if (tv1 != null) {
                        tv1.setTextColor(getResources().getColor(R.color.trans_33));
                    }
                    tv2.setTextColor(getResources().getColor(R.color.trans_33));
                    if (fragmentStatus == 2) {
                        btn.setEnabled(true);
                    } else {
                        btn.setEnabled(false);
                    }
                } else if (byteValue != null && !Utility.isEmpty(byteValue.getRcdValue())) {
                    btn.setEnabled(true);
                    if (tv1 != null) {
                        tv1.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
                    }
                    tv2.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
                    onStudyKey(key);
                }
            }
        } else {
            btn.setBackgroundResource(bgresid);
            if (tv1 != null) {
                tv1.setTextColor(getResources().getColor(R.color.trans_33));
            }
            tv2.setTextColor(getResources().getColor(R.color.trans_33));

        }
    }

    /**
     * Greys out and disables the button regardless of stored data; a null button is ignored.
     */
    protected void keyDisableBg(Button btn, int bgresid) {
        if (null != btn) {
            btn.setBackgroundResource(bgresid);
            btn.setTextColor(getResources().getColor(R.color.trans_33));
            btn.setEnabled(false);
        }
    }

    /**
     * Unlike the other variants, this one never changes the enabled state. A key without a value
     * gets the given top drawable and a grey colour, and a key with a value only gets the normal
     * colour state list.
     */
    protected void KeyBackground(TextView tv, int bgresid, String key, ControlUtil mControlUtil) {
        RemoteControlData byteValue =
                mControlUtil.getControlData().getData().get(key);
        Logger.e(TAG, "byteValue:" + byteValue);
        if (!Utility.isEmpty(tv)) {
            if (Utility.isEmpty(byteValue) || Utility.isEmpty(byteValue.getRcdValue())) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, bgresid, 0, 0);
                tv.setTextColor(getResources().getColor(R.color.trans_33));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv.setBackgroundTintList(null);
                }
            } else {
                tv.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
            }
        }
    }

    /**
     * Acts only when the key holds a value: it sets the normal top drawable and colour and enables
     * the view. Keys without a value keep whatever look they had.
     */
    protected void KeyNomalBackground(TextView tv, int bgresid, String key,
            ControlUtil mControlUtil) {
        RemoteControlData byteValue =
                mControlUtil.getControlData().getData().get(key);
        Logger.e(TAG, "byteValue:" + byteValue);
        if (!Utility.isEmpty(tv)) {
            if (!Utility.isEmpty(byteValue) && !Utility.isEmpty(byteValue.getRcdValue())) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, bgresid, 0, 0);
                tv.setTextColor(getResources().getColorStateList(R.color.yk_ctrl_btn_color));
                tv.setEnabled(true);
            }
        }
    }

    /**
     * A stored custom key name replaces the button text; an absent or empty name leaves the layout
     * text as it is.
     */
    protected void initKeyName(Button btn, String key, ControlUtil mControlUtil) {
        String keyName = mControlUtil.getControlData().getKeyName().get(key);
        Logger.e(TAG, "keyName:" + keyName);
        if (!Utility.isEmpty(btn) && !Utility.isEmpty(keyName)) {
            btn.setText(keyName);
        }

    }

    protected void initKeyName(TextView tv, String key, ControlUtil mControlUtil) {
        String keyName = mControlUtil.getControlData().getKeyName().get(key);
        Logger.e(TAG, "keyName:" + keyName);
        if (!Utility.isEmpty(tv) && !Utility.isEmpty(keyName)) {
            tv.setText(keyName);
        }

    }

    /**
     * 初始化控件
     *
     * @param view
     */
    protected void initWidget(View view) {
        mLinearLayout = (LinearLayout) view.findViewById(ResourceManager
                .getIdByName(mActivity.getApplicationContext(), ResourceManager.id, "page_ll"));
        greenBtn = (CustomButton) view.findViewById(ResourceManager
                .getIdByName(mActivity.getApplicationContext(), ResourceManager.id, "green_btn"));
        deviceName = (TextView) view.findViewById(ResourceManager
                .getIdByName(mActivity.getApplicationContext(), ResourceManager.id, "device_name"));
        ivIndicatorLight = (ImageView) view
                .findViewById(ResourceManager.getIdByName(mActivity.getApplicationContext(),
                        ResourceManager.id, "iv_indicatorLight"));
        // Called once the indicator view exists. For a non-BLE driver that is not connected, this
        // call also asks the driver to connect.
        initIndicatorLight();
        setGreenBtnVisibility(mRemoteControl);
        rlTop = (RelativeLayout) view.findViewById(R.id.navigation_control);
        // Only a few remote types get the top_color bar; see isTopColor.
        if (null != rlTop && null != mRemoteControl) {
            if (isTopColor(mRemoteControl)) {
                rlTop.setBackgroundColor(getResources().getColor(R.color.top_color));
            }

        }
        RelativeLayout navigationControl =
                (RelativeLayout) view.findViewById(R.id.navigation_control);
        // The navigation bar is the same view as rlTop; it is hidden in every mode except 1.
        if (fragmentStatus != 1) {
            navigationControl.setVisibility(View.GONE);
        }
    }

    /**
     * && binds tighter than ||, so types 23 and 21 match only when getUi() is 9, and type 8 only
     * when getUi() is 1. All other listed types (7, 25, 26 to 34, 6, 15, 18) match for any ui
     * value. For example type 23 with ui 2 returns false.
     */
    private boolean isTopColor(RemoteControl mRemoteControl) {
        return "7".equals(mRemoteControl.getRcSBType()) || "25".equals(
                mRemoteControl.getRcSBType()) || "23".equals(mRemoteControl.getRcSBType())
                && 9 == mRemoteControl.getUi() || "26".equals(
                mRemoteControl.getRcSBType()) || "27".equals(
                mRemoteControl.getRcSBType()) || "28".equals(
                mRemoteControl.getRcSBType()) || "29".equals(
                mRemoteControl.getRcSBType()) || "30".equals(
                mRemoteControl.getRcSBType()) || "31".equals(
                mRemoteControl.getRcSBType()) || "32".equals(
                mRemoteControl.getRcSBType()) || "33".equals(
                mRemoteControl.getRcSBType()) || "34".equals(
                mRemoteControl.getRcSBType()) || "6".equals(
                mRemoteControl.getRcSBType()) || "15".equals(
                mRemoteControl.getRcSBType()) || "21".equals(mRemoteControl.getRcSBType())
                && mRemoteControl.getUi()
                == 9 || "18".equals(
                mRemoteControl.getRcSBType()) || "8".equals(
                mRemoteControl.getRcSBType()) && 1
                == mRemoteControl.getUi();
    }

    /**
     * 获取连接状态
     *
     * @return
     */
    public boolean getConnectStatus() {
        // A connection state above 0 counts as connected; a null driver counts as not connected.
        return devices != null && devices.getConnStatus() > 0 ? true : false;
    }

    /**
     * 获取遥控器的唯一标识
     *
     * @return
     */
    public String getMac() {
        return mRemoteControl == null ? "" : mRemoteControl.getDeviceAddr();
    }

    /**
     * 初始化指示灯
     */
    private void initIndicatorLight() {
        // A Bluetooth LE driver takes its colour from isBleConnect; other drivers use
        // getConnStatus(). A disconnected non-BLE driver is also asked to reconnect through
        // reqConnDevice, so this is not a pure redraw.
        if (!Utility.isEmpty(ivIndicatorLight) && !Utility.isEmpty(devices)) {
            if (devices instanceof DriverBlueTooth) {
                if (isBleConnect) {
                    ivIndicatorLight.setImageResource(
                            ResourceManager.getIdByName(mActivity.getApplicationContext(),
                                    ResourceManager.drawable, "yk_ctrl_green_indicator"));
                } else {
                    ivIndicatorLight.setImageResource(
                            ResourceManager.getIdByName(mActivity.getApplicationContext(),
                                    ResourceManager.drawable, "yk_ctrl_indicatordark"));
                }
            } else {
                if (devices.getConnStatus() > 0) {
                    ivIndicatorLight.setImageResource(
                            ResourceManager.getIdByName(mActivity.getApplicationContext(),
                                    ResourceManager.drawable, "yk_ctrl_green_indicator"));
                } else {
                    ivIndicatorLight.setImageResource(
                            ResourceManager.getIdByName(mActivity.getApplicationContext(),
                                    ResourceManager.drawable, "yk_ctrl_indicatordark"));
                    devices.reqConnDevice(mBluetoothControlHandler);
                }
            }
        }
    }

    /**
     * 设置指示灯状态
     */
    protected void setIndicatorLight() {
        // Reads the driver's state directly, so devices must not be null here. It also updates the
        // title of an open connection-type popup.
        processIng = false;
        if (devices.getConnStatus() > 0) {
            if (!Utility.isEmpty(mAllConTypePopWindow)) {
                mAllConTypePopWindow
                        .setTitle(getActivity().getResources().getString(R.string.select_yk_ctrl));
            }

            ivIndicatorLight.setImageResource(
                    ResourceManager.getIdByName(mActivity.getApplicationContext(),
                            ResourceManager.drawable, "yk_ctrl_green_indicator"));
        } else {
            if (!Utility.isEmpty(mAllConTypePopWindow)) {
                mAllConTypePopWindow.setTitle(getActivity().getResources()
                        .getString(R.string.select_connect_scheme));
            }
            ivIndicatorLight.setImageResource(
                    ResourceManager.getIdByName(mActivity.getApplicationContext(),
                            ResourceManager.drawable, "yk_ctrl_indicatordark"));
        }
    }

    /**
     * 根据连接状态选择不同的方式进行连接
     */
    protected boolean checkConnectStatus() {
        boolean flag = true;
        if (devices == null) {
            devices = mManager.getCurrDeviceDriver(mRemoteControl);
        }
        // The remote's own address wins; the match address CtrlContants.C_MAC is used only while
        // matching and only for a remote with no address.
        if (!TextUtils.isEmpty(mRemoteControl.getDeviceAddr())) {
            devices.setCustObj("");
            devices.setCustObj(mRemoteControl.getDeviceAddr());
            initIndicatorLight();
        } else if (CtrlContants.IS_MATCH && !TextUtils.isEmpty(CtrlContants.C_MAC)) {
            devices.setCustObj("");
            devices.setCustObj(CtrlContants.C_MAC);
        }
        if ("bttwo".equals(mRemoteControl.getConnType())) {
            UiUtility.showToast(getActivity(), R.string.bluetooth_stop);
            devices.reqConnDevice(mBluetoothControlHandler);
        } else if ("btfour".equals(mRemoteControl.getConnType())) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                DialogUtil.createDefDlg(getActivity(), "",
                        getActivity().getResources().getString(R.string.please_open_blue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }, false);
                // With Bluetooth off, the manager's current device and characteristic are cleared
                // so a stale link is not reused, and true is returned.
                YKBleManager.instanceBleManager().setBleDevice(null);
                YKBleManager.instanceBleManager().setCharacteristic(null);
                return flag;
            }
            if (isBleConnect && YKBleManager.instanceBleManager().getCurBle() != null && BleManager
                    .getInstance().isConnected(YKBleManager.instanceBleManager().getCurBle())) {
                flag = false;
            }

        } else if ("osstandard".equals(mRemoteControl.getConnType())) {
            flag = false;
        } else if ("ykwifi".equals(mRemoteControl.getConnType())) {
            flag = false;
        } else if (devices == null || devices.getConnStatus() != 0) {
            flag = false;
        }
        return flag;
    }

    protected void setCustomizeView(View v) {
        return;
    }

    /**
     * 连接设备
     *
     * @param rc
     */
    protected void connDevice(RemoteControl rc) {
        // Only records a statistics entry with the remote's name; no connection is attempted here.
        StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_device_guide",
                mRemoteControl.getRcName());
    }

    // ===========长按监听器==========

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.iv_indicatorLight:

                    break;

                default:
                    break;
            }
            return true;
        }
    };


    // ==========点击事件===========
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_name:
                // Renaming is blocked for type "-1". Type "18", or a non-Chinese locale, renames
                // in place through ReNameDialog; otherwise SetRoomNameActivity opens.
                if (!Utility.isEmpty(mRemoteControl) && !mRemoteControl.getRcSBType()
                        .equals("-1")) {
                    if (mRemoteControl.getRcSBType().equals("18")
                            || !Contants.isZh(getActivity())) {
                        ReNameDialog mReNameDialog = new ReNameDialog(mActivity,
                                mRemoteControl.getRcName());
                        mReNameDialog.setBackDialog(this);
                        mReNameDialog.show();
                    } else {
                        Intent intent = new Intent(getActivity(), SetRoomNameActivity.class);
                        intent.putExtra(Contants.SHOW_NAME, mRemoteControl);
                        intent.putExtra("RE_NAME_TYPE", 2);
                        // Started on the activity, so result code 1107 arrives in the activity's
                        // onActivityResult, not the fragment's.
                        getActivity().startActivityForResult(intent, 1107);
                    }

                }
                break;
            case R.id.green_btn:
                Intent it = new Intent(mActivity, SettingActivity.class);
                if (spDevice != null) {
                    it.putExtra("SP_DEVICE", true);
                }
                // SettingActivity gets the remote's current connection type, and the SP_DEVICE
                // flag only when the constructor found an SpDevice.
                it.putExtra("connect_type", mRemoteControl.getConnType());
                mActivity.startActivity(it);
                break;
        }

    }

    @Override
    public void callBack(String name) {
        // The raw name is compared before the update tag is stripped, so a tagged name equal to
        // the current one after stripping is still saved.
        if (!name.equals(mRemoteControl.getRcName())) {
            if (name.contains(Contants.SET_NAME_UPDATE_TAG)) {
                name = name.replace(Contants.SET_NAME_UPDATE_TAG, "");
            }
            String value = deviceName.getText().toString();
            // Only the old name inside the shown text is replaced, so any other text around it
            // stays.
            value = value.replace(mRemoteControl.getRcName(), name);
            deviceName.setText(value);
            mRemoteControl.setRcName(name);
            // The rename also writes the current global room id onto the remote before saving,
            // syncing and updating the upload model.
            mRemoteControl.setRoom_id(Contants.ROOM_ID);
            brc.updateRemoteControlByID(mRemoteControl);
            CalvirioDeviceData.sycDevice(getActivity(), mRemoteControl);
            UpLoadModel upLoadModel = LitePalUtils.getUploadModel(mRemoteControl);
            if (upLoadModel != null) {
                upLoadModel.setModel(name);
                upLoadModel.update(upLoadModel.getId());
            }
        }
    }

    /**
     * 监听onClick事件
     *
     * @param key
     */
    protected void onClickEvent(String key) {
        StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_device_click",
                mRemoteControl.getRcName() + " " + key);
    }

    /**
     * 监听onLongClick事件
     *
     * @param key
     */
    protected void onLongClickEvent(String key) {
        StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_device_long",
                mRemoteControl.getRcName() + " " + key);
    }

    /**
     * 学习接口
     *
     * @param view
     * @param key
     */
    protected void sendStudyCmd(View view, String key) {
        // Learning flows split on whether the driver's parameters support study. Both need
        // checkConnectStatus to return false before anything is sent.
        setIp();
        if (devices.getDriverParams().isStudy()) {
            if (!checkConnectStatus()) {
                if (devices instanceof DriverBlueTooth) {
                    if (((DriverBlueTooth) devices).getBleDevice() != null && ((DriverBlueTooth) devices)
                            .getmCharacteristic() != null) {
                        if (!Utility.isEmpty(key)) {
                            // The BLE flows require the host to be a StudyActivity, since
                            // getActivity() is cast to it to receive study results. An offline
                            // device only gets a toast.
                            if (!YKBleManager.instanceBleManager().isCurDeviceOnline()) {
                                Toast.makeText(getActivity(), R.string.ble_off_line,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                animStudy.startAnim(true, view);
                                if (devices instanceof DriverBlueTooth) {
                                    YKBleManager.instanceBleManager()
                                            .setStudyCallBack(((StudyActivity) getActivity()));
                                }
                                mSendCommand.sendStudyCommand(key, devices);
                            }
                        }
                    } else {
                        // Without a device or characteristic on the driver, the call only copies
                        // what YKBleManager currently holds; the user must press again to learn.
                        if (YKBleManager.instanceBleManager().getCurBle() != null) {
                            ((DriverBlueTooth) devices)
                                    .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                        }
                        if (YKBleManager.instanceBleManager().getCharacteristic() != null) {
                            ((DriverBlueTooth) devices)
                                    .setmCharacteristic(YKBleManager.instanceBleManager()
                                            .getCharacteristic());
                        }
                    }
                } else {
                    if (!Utility.isEmpty(key)) {
                        animStudy.startAnim(true, view);
                        mSendCommand.sendStudyCommand(key, devices);
                    }
                }
            }

        } else {
            // When the driver does not support study through its parameters, only DriverWifi,
            // DriverBlueTooth and DriverYK drivers can learn; any other driver does nothing.
            if (devices instanceof DriverWifi) {
                if (!checkConnectStatus()) {
                    if (!Utility.isEmpty(key)) {
                        animStudy.startAnim(true, view);
                        mSendCommand.sendStudyCommand(key, devices);
                    }
                }
            } else if (devices instanceof DriverBlueTooth) {
                if (((DriverBlueTooth) devices).getBleDevice() != null && ((DriverBlueTooth) devices)
                        .getmCharacteristic() != null) {
                    if (!Utility.isEmpty(key)) {
                        if (!YKBleManager.instanceBleManager().isCurDeviceOnline()) {
                            Toast.makeText(getActivity(), R.string.ble_off_line, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            animStudy.startAnim(true, view);
                            if (devices instanceof DriverBlueTooth) {
                                YKBleManager.instanceBleManager()
                                        .setStudyCallBack(((StudyActivity) getActivity()));
                            }
                            mSendCommand.sendStudyCommand(key, devices);
                        }
                    }
                } else {
                    if (YKBleManager.instanceBleManager().getCurBle() != null) {
                        ((DriverBlueTooth) devices)
                                .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                    }
                    if (YKBleManager.instanceBleManager().getCharacteristic() != null) {
                        ((DriverBlueTooth) devices)
                                .setmCharacteristic(YKBleManager.instanceBleManager()
                                        .getCharacteristic());
                    }
                }
            } else if (devices instanceof DriverYK){
                if (!Utility.isEmpty(key)) {
                    animStudy.startAnim(true, view);
                    YKWifiManager.instanceWifiManager().setStudyCallBack((StudyActivity) getActivity());
                    MqttManager.instanceMqttManager().setStudyCallBack((StudyActivity) getActivity());
                    // Sets the global learning flag and registers the StudyActivity host with both
                    // the Wi-Fi and MQTT managers before the study command goes out.
                    Contants.IS_STUDY = true;
                    mSendCommand.sendStudyCommand(key, devices);
                }
            }
        }
    }

    /**
     * 停止学习
     */
    public void stopLearn() {
        // Does nothing until onCreateView has created mSendCommand and a driver is known.
        if ((null != mSendCommand) && (null != devices)) {
            mSendCommand.sendStopLearn(devices);
        }
    }

    /**
     * 开启学习第一次动画
     *
     * @param view
     */
    protected void startMatchedAnim(View view) {
        // false selects the first-time match animation rather than the learning one used by
        // sendStudyCmd.
        animStudy.startAnim(false, view);
    }

    /**
     * 打开命名桉键弹框
     *
     * @param v
     * @param tvStr
     */
    protected void openUpdateKeyDialog(View v, String tvStr) {
        if (!tvStr.equals("flag")) {
            mUpdateKeyDialog = new UpdateKeyDialog(mActivity);
            mUpdateKeyDialog.setUpDateKeyNameDialog(this);
            // The dialog is shown before the current label is put in its edit field.
            mUpdateKeyDialog.show(v);
            mUpdateKeyDialog.setEditTextValue(tvStr);
        }
    }

    /**
     * Mode 1 opens the rename dialog for a non-empty label; mode 2 copies the control code type to
     * the driver and starts learning. Other modes ignore long presses.
     */
    protected void LongClik(View view, String key, String tvStr) {
        // view为命名框Tips显示的view
        switch (fragmentStatus) {
            // 指令模式
            case 1:
                if (!Utility.isEmpty(mRemoteControl) && !Utility.isEmpty(tvStr)) {
                    openUpdateKeyDialog(view, tvStr);
                }
                break;
            // 学习模式
            case 2:
                devices.setCodeType(mControlUtil.getCodeType());
                sendStudyCmd(view, key);
                break;
        }
    }

    @Override
    public void oKOnClick() {
        // The new name is shown on tempBtn (Button or TextView) at once, then saved under the
        // driver code of the remote's connection type and its rcId. The control data is then
        // reloaded from the remote.
        String nameKey = mUpdateKeyDialog.getmEditText().getText().toString();

        if (tempBtn != null) {
            if (tempBtn instanceof Button) {
                ((Button) tempBtn).setText(nameKey);
            } else {
                ((TextView) tempBtn).setText(nameKey);
            }
        }
        if (TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(Contants.nameKey)) {
                key = Contants.nameKey;
            }
        }
        RemoteControlUtil.saveKeyName(mActivity, DeviceDriverManager.instanceDriverManager()
                .getDriverCodeByDriverType(mRemoteControl.getConnType()), key, nameKey,
                mRemoteControl.getRcId());
        mControlUtil.setControlData(mRemoteControl);
    }

    public abstract void onStudyKey(String key);

    /**
     * Applies only to a DriverYK with a stored address. It sets the shared YKWifiManager address,
     * the driver's IP and port, and its target. It also sets the device id when MQTT has cached a
     * result for that address.
     */
    private void setIp() {
        if (devices instanceof DriverYK && mRemoteControl != null && !TextUtils
                .isEmpty(mRemoteControl.getDeviceAddr())) {
            YKWifiManager.ADDRESS = mRemoteControl.getDeviceAddr();
            ((DriverYK) devices)
                    .setIpAndPort(YKWifiManager.instanceWifiManager().getIp(mRemoteControl.getDeviceAddr()));
            devices.setCustObj(mRemoteControl.getDeviceAddr());
            CmdResultData resultData =
                    MqttManager.instanceMqttManager().getCmdResultData(mRemoteControl.getDeviceAddr());
            if (resultData != null) {
                ((DriverYK) devices).setDid(resultData.getDid());
            }
        }
    }

    /**
     * 普通命令发送接口
     *
     * @param view
     * @param key
     */
    protected void sendNormalCommand(final View view, String key) {
        // setIp runs first so a YK driver is aimed correctly before checkConnectStatus reads its
        // state. A true result turns the press into connection handling for the connection type; a
        // false one sends the command.
        setIp();
        if (checkConnectStatus()) {
            if ("wifi".equals(mRemoteControl.getConnType())) {
                // With the network up, an offline popup is shown. When it closes, a toast reports
                // whether the device with the remote's address is now online or controlled; a
                // missing device or address reports failure.
                if (Utility.isNetworkAvailable(mActivity)) {
                    AppleOfflinePopWindow window = new AppleOfflinePopWindow(getActivity());
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (null != mRemoteControl && !TextUtils
                                    .isEmpty(mRemoteControl.getDeviceAddr())) {
                                GizWifiDevice device = WifiConfigManager
                                        .instanceWifiConfigManager()
                                        .getGizWifiDevice(mRemoteControl.getDeviceAddr());
                                if (null == device) {
                                    Toast.makeText(mActivity, R.string.relink_fail,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    GizWifiDeviceNetStatus status = device.getNetStatus();
                                    if (status == GizWifiDeviceNetStatus.GizDeviceControlled
                                            || status == GizWifiDeviceNetStatus
                                            .GizDeviceOnline) {
                                        Toast.makeText(mActivity, R.string.rc_connect,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, R.string.relink_fail,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mActivity, R.string.relink_fail,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    window.showAtLocation(view, Gravity.CENTER, 0, 0);
                    WifiConfigManager.instanceWifiConfigManager().getCanUseGizWifiDevice();
                } else {
                    Toast.makeText(mActivity, R.string.network_error_rc_disconnect,
                            Toast.LENGTH_SHORT).show();
                }
            } else if ("btfour".equals(mRemoteControl.getConnType())) {
                // A rescan is started only with Bluetooth on. The cast assumes a "btfour" remote
                // has a DriverBlueTooth driver. A missing device or characteristic is filled from
                // YKBleManager.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    relinkBle();
                }
                if (((DriverBlueTooth) devices).getBleDevice() == null || ((DriverBlueTooth) devices)
                        .getmCharacteristic() == null) {
                    if (YKBleManager.instanceBleManager().getCurBle() != null) {
                        ((DriverBlueTooth) devices)
                                .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                    }
                    if (YKBleManager.instanceBleManager().getCharacteristic() != null) {
                        ((DriverBlueTooth) devices)
                                .setmCharacteristic(YKBleManager.instanceBleManager()
                                        .getCharacteristic());
                    }
                }
            } else {
                if (Utility.isBusinessVersion(mActivity)) {
                    WifiConfigManager configManager =
                            WifiConfigManager.instanceWifiConfigManager();
                    if (configManager != null) {
                        List<GizWifiDevice> listDevice =
                                configManager.getCanUseGizWifiDevice();
                        // With no usable Wi-Fi device the Wi-Fi setup screen opens; otherwise the
                        // device list opens for this remote.
                        if (listDevice.size() <= 0) {
                            Intent intent = new Intent(mActivity, WifiConfigActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, WifiDeviceListActivity.class);
                            intent.putExtra("remoteControlID",
                                    mRemoteControl.getRcId());
                            mActivity.startActivity(intent);
                        }
                    }
                } else {
                    if (!Utility.isBusinessVersion(getActivity())) {
                        mAllConTypePopWindow =
                                new AllConTypePopWindow(mActivity, mRemoteControl);
                        mAllConTypePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }

                }
            }
        } else {
            // The OSM callback stored on the view runs before the command is sent, so matching
            // steps see the press first.
            callOSMClick(view);
            if ("btfour".equals(mRemoteControl.getConnType())
                    && devices instanceof DriverBlueTooth) {
                if (((DriverBlueTooth) devices).getBleDevice() != null
                        && ((DriverBlueTooth) devices).getmCharacteristic() != null) {
                    // With a device and characteristic already set, only the light is redrawn;
                    // otherwise they are copied from YKBleManager when available.
                    initIndicatorLight();
                } else {
                    if (YKBleManager.instanceBleManager().getCurBle() != null) {
                        ((DriverBlueTooth) devices)
                                .setBleDevice(YKBleManager.instanceBleManager().getCurBle());
                    }
                    if (YKBleManager.instanceBleManager().getCharacteristic() != null) {
                        ((DriverBlueTooth) devices)
                                .setmCharacteristic(YKBleManager.instanceBleManager()
                                        .getCharacteristic());
                    }
                }
            }

            if ("ykwifi".equals(mRemoteControl.getConnType())
                    && devices instanceof DriverYK) {
                // A YK Wi-Fi driver is given the fixed IP and port CtrlContants.IP_PORT for this
                // address just before sending.
                YKWifiManager.instanceWifiManager()
                        .setIpAndPort(CtrlContants.IP_PORT, mRemoteControl.getDeviceAddr());
            }
            mSendCommand.sendNormalCommand(key);

        }
    }


    private void setGreenBtnVisibility(RemoteControl remoteControl) {
        // The settings button is shown for every remote; the argument is not used.
        greenBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 检测遥控器是否绑定
     *
     * @param v
     * @param p
     * @param cmdKey
     */
    protected void checkIsBind(BindPopupWindow bindPopupWindow, final View v, SendCommand p,
            ControlUtil bcdUtils, String cmdKey) {
        RemoteControlData mRemoteControlData =
                bcdUtils.getControlData().getData().get(cmdKey);
        // A key with no value opens the bind window. A value of the form "bind;<rcId>;<key>"
        // points at another remote's key; any other value is sent as a normal command.
        if (Utility.isEmpty(mRemoteControlData) || Utility
                .isEmpty(mRemoteControlData.getRcdValue())) {
            bindPopupWindow.openBindWindow(v);
        } else {
            String value = mRemoteControlData.getRcdValue();
            if (value.startsWith("bind;")) {
                // The parts after the prefix are the target remote id and key; for example
                // "bind;12;power" looks up key power on remote 12. A value with fewer than three
                // parts throws ArrayIndexOutOfBoundsException.
                String arr[] = value.split(";");
                String baserid = arr[1];
                String basekey = arr[2];
                RemoteControl baseRc = brc.getRemoteControl(baserid);
                RemoteControlData bcd =
                        brcd.getRemoteControlDataByDeviceIdAndKey(baseRc,
                                basekey);
                if (Utility.isEmpty(bcd)) {
                    bindPopupWindow.openBindWindow(v);
                } else {
                    // Even for a bound key, connection handling comes first. The connection-type
                    // popup is shown unless this is a business build.
                    if (checkConnectStatus()) {
                        if (!Utility.isBusinessVersion(getActivity())) {
                            mAllConTypePopWindow =
                                    new AllConTypePopWindow(mActivity, mRemoteControl);
                            mAllConTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        }
                    } else {
                        String ddtsValue = bcd.getRcdValue();
                        if (!Utility.isEmpty(ddtsValue)) {
                            UiUtility.playVibrate(bcdUtils.getContext());
                            // The bound command is sent with the target remote's algorithm type
                            // (its zip value) through this screen's driver, which is then marked
                            // connected. The phone vibrates first.
                            bcd.setDefaultAlgorithmType(baseRc.getZip());
                            devices.sendCMD(bcd);
                            devices.setConnStatus(1);
                        } else {
                            UiUtility.showCustWhiteToast(bcdUtils.getContext(),
                                    R.string.key_no_data);
                        }

                    }
                }

            } else {
                setIp();
                p.sendNormalCommand(cmdKey);
            }
        }
    }

    // =========================One Super Model======================
    protected void callOSMClick(View view) {
        // Reads the callback that startOSMAnim stored under tag_callback; views without one are
        // ignored.
        OSMClickCallBack osmClickCallBack = (OSMClickCallBack) view.getTag(R.id.tag_callback);
        if (osmClickCallBack != null) {
            osmClickCallBack.clickCallBack(view);
        }
    }

    @Override
    public void changeData() {

    }

    @Override
    public void startOSMAnim(OSMResult osmResult, OSMClickCallBack callBack) {
        // Uses state 10 as the default animation state.
        startOSMAnim(osmResult, callBack, 10);
    }

    /**
     * Rebuilds the control data and sender for the OSM result's remote and disables the keys. It
     * then re-enables views 0 to the current step, so step 2 enables views 0, 1 and 2. Only the
     * view at that step gets the callback and the animation. osmViews must hold more than step
     * views or get throws IndexOutOfBoundsException.
     */
    public void startOSMAnim(OSMResult osmResult, OSMClickCallBack callBack, int state) {
        initOSMViews();
        mRemoteControl = osmResult.getControl();
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mSendCommand = new SendCommand(mControlUtil);
        setEnable(false);
        int step = osmResult.getIndexStep();
        View currView = osmViews.get(step);
        for (int i = 0; i <= step; i++) {
            osmViews.get(i).setEnabled(true);
        }
        currView.setTag(R.id.tag_callback, callBack);
        animStudy.startAnim(false, currView, state);
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 结束动画
     *
     * @param state
     * @param bgm
     */
    @Override
    public void stopAnim(int state, boolean bgm) {
        // Stops the animation only while the activity is alive and the fragment is shown; any
        // exception from the animation is swallowed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isShow) {
                try {
                    animStudy.stopAnim(state, bgm);
                } catch (Exception e) {

                }
            }

        }
    }

    public void releaseMedia() {

    }
    // =========================One Super Model======================

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 循环发送命令，直到longStoped为true
     */
    protected class LongThread extends Thread {
        String key;

        public LongThread(String k) {
            this.key = k;
        }

        @Override
        public void run() {
            super.run();
            int i = 0;
            while (!longStoped) {
                Logger.e(TAG, "i:" + i);
                mSendCommand.sendNormalCommand(key);
                i++;
            }
        }
    }

    @Override
    public void saveStatus(RemoteControl remoteControl) {
    }
}
