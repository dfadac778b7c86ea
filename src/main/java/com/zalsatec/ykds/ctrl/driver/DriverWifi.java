/*
 * Drives a remote-control hub reached through a GizWifiDevice. Outgoing infrared, 433, YLT,
 * pass-through and light commands are packed into frames that start with 'Y','K' and a command
 * byte, and sendJson writes each one as the "cmd_key" entry of a map to the current device.
 * Incoming "binary" data arrives through gizWifiDeviceListener and goes to WifiHandler. While a
 * session started by startLearn is active, WifiHandler turns learned-code frames into hex strings
 * or failures for the Handler given to setHandler, and ends the session after 30 seconds.
 * Network-status callbacks update connStatus and send a WIFI_CONNECT_STATE broadcast. One shared
 * instance is kept in driverWifi, and setCustObj or setmDevice supplies the device that sendJson
 * writes to.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.PelvilixApplication;
import com.common.Contants;
import com.common.Utility;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.calvirio.crypt.Crypt;
import com.calvirio.crypt.CryptUtils;
import com.calvirio.crypt.OrdyCompressCrypt;
import com.zalsatec.ykds.ctrl.iclass.OnTrunkReceiveListener;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.wifi.WifiConfigManager;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * @Description: 遥控硬件驱动接口类
 */
public class DriverWifi extends Devices {
    protected static String TAG = DriverWifi.class.getSimpleName();
    /**
     * Shared instance created lazily by instanceDriverWifi(Context); send() dispatches through
     * this field rather than through this.
     */
    protected static DriverWifi driverWifi;
    protected Context mContext;
    /**
     * MAC of the selected device, set by setCustObj and used by sendJson to look the device up
     * again when mDevice is null.
     */
    protected String mac="";

    /**
     * Constant payload string, turned into bytes by CryptUtils.string2Byte when a YLT learn
     * starts, and prepended after "22" to every learned YLT result in WifiHandler.didReceiveData.
     */
    private static final String YLT_CODE = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD8791034211F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070077E000030008A18FF7F";
    /**
     * Intent action broadcast by sendConnStatusBroadcast with the "connStatus" and "checked"
     * extras.
     */
    public static final String WIFI_CONNECT_STATE = "com.pelvilix.live.wifi_connect_state";
    public static boolean CONN_STATUS = false;
    /**
     * Counters that limit the status broadcasts: each reaches at most 1, so one offline or online
     * broadcast is sent until a GizDeviceControlled status resets both to 0.
     */
    protected int toastOffline;
    protected int toastOnline;
    /**
     * Third bytes of the 'Y','K',code,'N' command frames; the 433 variants are used when
     * getCodeType() is CODE_433 and the plain ones for every other type.
     */
    private static byte learnCode433 = 26;
    private static byte learnCodeYlt= (byte)0x23;
    private static byte sendCode433 = 24;
    private static byte stopLearnCode433 = 29;
    private static byte errorCode433 = 25;

    /**
     * Only compared with the third byte of short incoming frames in WifiHandler.didReceiveData to
     * detect a learn failure.
     */
    private static byte errorCode315 = 24;

    /**
     * Command bytes sent as 4-byte frames through sendCode by appleInit, lightOn, lightOff and
     * lightTest3.
     */
    private static byte initCode =0x16;
    private static byte lightOpenCode = 0x30;
    private static byte lightCloseCode=0x31;
    private static byte lightTestCode=0x32;


    private static byte learnCode = 0x10;

    private static byte sendCode = 0x11;

    private static byte stopLearnCode = 0x13;

    private static byte errorCode = 0x14;

    /**
     * Taken from WifiConfigManager in the Context constructor and used to resolve a MAC to a
     * GizWifiDevice.
     */
    protected WifiConfigManager wifiConfigManager;
    protected GizWifiDevice mDevice;
    protected DriverWifi() {
    }
    /**
     * Filled by didGetHardwareInfo after setmDevice requests hardware info; stays empty if that
     * request fails.
     */
    protected String wifiSoftVersion;

    /**
     * Returns the cached version only when the device is reached over the LAN, and an empty string
     * when there is no device or it is remote.
     */
    public String getWifiSoftVersion() {
        if(Utility.isEmpty(mDevice)){
            return "";
        }
        if(mDevice.isLAN()){
         return wifiSoftVersion;
        }
        return "";
    }

    public GizWifiDevice getmDevice() {
        return mDevice;
    }

    /**
     * The listener is attached before subscribing and requesting hardware info, so that
     * didSetSubscribe and didGetHardwareInfo reach this driver; mDevice must not be null.
     */
    public void setmDevice(GizWifiDevice mDevice) {
        this.mDevice = mDevice;
        mDevice.setListener(gizWifiDeviceListener);
        if(!mDevice.isSubscribed()){
            mDevice.setSubscribe(true);
        }
        mDevice.getHardwareInfo();
        Logger.e("ddaa","!!!");
    }

    /**
     * One listener object is shared by every device this driver attaches to, and it routes the SDK
     * callbacks into the driver state and WifiHandler.
     */
    protected  GizWifiDeviceListener gizWifiDeviceListener=new GizWifiDeviceListener(){
        //*订阅/取消订阅结果通知
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            Logger.d(TAG, "didSetSubscribe result:" + result.getResult());
            // On a successful subscribe, the device passed in by the callback becomes the one that
            // later writes go to.
            if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                mDevice = device;
            }
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
             Logger.d(TAG, "didReceiveData ");

            // Failed or empty reports are ignored; only the "binary" entry reaches WifiHandler,
            // while the whole map goes to the application-wide callback.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && !dataMap.isEmpty()) {
                if (dataMap.get("binary") != null) {
                    byte[] data = (byte[]) dataMap.get("binary");
                    if (mHandler != null) {
                        // Called directly on the SDK callback thread rather than posted, so the
                        // learn state in WifiHandler is read and changed from here.
                        mHandler.didReceiveData(data);
                    }
                }

                if (PelvilixApplication.devicesStatusCallBack != null) {
                    PelvilixApplication.devicesStatusCallBack.didReceiveData(result, device, dataMap, sn);
                }
            }
        }

        @Override
        public void didGetHardwareInfo(GizWifiErrorCode result,
                                       GizWifiDevice device,
                                       ConcurrentHashMap<String, String> hardwareInfo) {
            Logger.d(TAG, "didGetHardwareInfo"+result );
            // Cleared first so that a failed request leaves an empty version instead of a stale
            // one.
            wifiSoftVersion="";
            if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                Logger.d(TAG, "获取设备信息 : hardwareInfo :"+hardwareInfo);
                wifiSoftVersion=hardwareInfo.get("wifiSoftVersion");
            }
        }

        public void didSetCustomInfo(GizWifiErrorCode result,
                                     GizWifiDevice device) {
            Logger.d(TAG, "didSetCustomInfo");
        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

            try {
                // The refresh flag and the application callback are updated for every device
                // before the null checks below, including devices other than mDevice.
                Contants.isNeedRefreshRemoteStatus=true;

                if (PelvilixApplication.devicesStatusCallBack != null) {
                    PelvilixApplication.devicesStatusCallBack.didUpdateNetStatus(device, netStatus);
                }

                // The MAC comparison below needs both MACs, so a device without one, or no
                // selected device, stops here.
                if (device == null || TextUtils.isEmpty(device.getMacAddress())
                        || mDevice == null || TextUtils.isEmpty(mDevice.getMacAddress())) {
                    return;
                }

                // WifiConfigManager is told about any device that has a MAC; only a device whose
                // MAC matches mDevice changes this driver's connection state.
                if (WifiConfigManager.instanceWifiConfigManager() != null) {
                    WifiConfigManager.instanceWifiConfigManager().onUpdateNetStatus(device);
                }

                if (device.getMacAddress().equals(mDevice.getMacAddress())) {
                    // The switch reads the device's current status rather than the netStatus
                    // argument.
                    switch (device.getNetStatus()) {
                        case GizDeviceUnavailable:  // 不可用
                            // An unavailable device and an offline device are treated alike: one
                            // broadcast of 0, then silence until the counter is reset.
                            if (toastOffline < 1) {
                                sendConnStatusBroadcast(0);
                                toastOffline++;
                            }
                            break;
                        case GizDeviceControlled:     // 有用户对设备已建立连接
                            // A controlled device re-arms both broadcasts, so the next offline or
                            // online change is reported again.
                            toastOffline = 0;
                            toastOnline = 0;
                            break;
                        case GizDeviceOffline: // 设备离线
                            if (toastOffline < 1) {
                                sendConnStatusBroadcast(0);
                                toastOffline++;
                            }
                            break;
                        case GizDeviceOnline: // 设备在线
                            if (toastOnline < 1) {
                                toastOnline++;
                                // The device may report online while the phone has no network; in
                                // that case 0 is broadcast instead of 1.
                                if (Utility.isNetworkAvailable(mContext)) {
                                    sendConnStatusBroadcast(1);
                                } else {
                                    sendConnStatusBroadcast(0);
                                }
                            }
                            break;
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    };

    /**
     * Created when the instance is created, so its messages run on the Looper of the thread that
     * built the driver.
     */
    protected WifiHandler mHandler = new WifiHandler();

    public String getMac() {
        return mac;
    }

    /**
     * The context is kept for sendConnStatusBroadcast and the network check in didUpdateNetStatus.
     */
    protected DriverWifi(Context ct) {
        mContext = ct;
        wifiConfigManager = WifiConfigManager.instanceWifiConfigManager();
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance unchanged.
     */
    public static DriverWifi instanceDriverWifi(Context ct) {
        if (driverWifi == null) {
            driverWifi =new DriverWifi(ct);
        }
        return driverWifi;
    }

    /**
     * Returns null until instanceDriverWifi(Context) has been called once.
     */
    public static DriverWifi instanceDriverWifi() {
        if (driverWifi != null) {
            return driverWifi;
        } else {
            Logger.e(TAG, "Driver is null");
            return null;
        }
    }

    @Override
    public boolean sendCMD(byte[] aCMD) {
        // Only an empty array is rejected; in every other case true is returned whether or not the
        // write reached a device, since bCanUse is always true and JSON errors are only printed.
        if (aCMD != null && aCMD.length == 0) {
            return false;
        }

        if (bCanUse()) {
            try {
                sendJson(aCMD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void lightOn(){
       sendCode(lightOpenCode);
    }

    public void lightOff(){
        sendCode(lightCloseCode);
    }

    public void lightTest3(){
        sendCode(lightTestCode);
    }


    public void appleInit(){
        sendCode(initCode);
    }
    /**
     * Wraps a single command byte as 'Y','K',code,'N'; with no device the frame is dropped inside
     * sendJson.
     */
    public void sendCode(byte code){
        byte [] startLearning={'Y','K',code,'N'};
        try {
            sendJson(startLearning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean startLearn(String rc_id, String _key) {
        // For IR and 433 a 4-byte learn frame is sent and the LEARN_START message starts the
        // 30-second wait in WifiHandler; types not listed here send nothing.
        switch (codeType) {
            case CODE_IR:
            case CODE_433:
                // 发送开始学习指令
                byte [] startLearning={'Y','K',getCodeType()== CodeType.CODE_433?learnCode433:learnCode,'N'};
                try {
                    sendJson(startLearning);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(Status.LEARN_START);
                break;
            case CODE_YLT:
                try {
                    // The YLT frame is 'Y','K',learnCodeYlt, the YLT_CODE bytes, then 'N'; with n
                    // payload bytes the array holds n+4 bytes and 'N' sits at index n+3.
                    byte [] bytes  = CryptUtils.string2Byte(YLT_CODE);
                    byte [] data = new byte[bytes.length + 4];
                    System.arraycopy(bytes,0,data,3,bytes.length); // 末尾就作为一个标示吧;
                    data[0] = 'Y';
                    data[1] = 'K';
                    data[2] = learnCodeYlt;
                    data[data.length-1] = 'N';
                    try {
                        sendJson(data);
                        // LEARN_START is posted only if the write did not throw, and a failed
                        // conversion of YLT_CODE exits without any message.
                        mHandler.sendEmptyMessage(Status.LEARN_START);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                break;
        }

        // Always returns false; learn results arrive later through the Handler given to
        // setHandler.
        return false;
    }

    @Override
    public int learnStop() {
        // The stop byte follows the same 433-or-default choice as startLearn, and LEARN_STOP
        // cancels the pending timeout loop.
        byte [] startLearning={'Y','K',getCodeType()== CodeType.CODE_433?stopLearnCode433:stopLearnCode,'N'};
        try {
            sendJson(startLearning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(Status.LEARN_STOP);
        return 0;
    }

    @Override
    public boolean bCanUse() {
        return true;
    }

    @Override
    public boolean close() {

        return false;
    }

    @Override
    public void setCustObj(Object custObj) {
        // The object must be a MAC String. If it is the current MAC nothing changes; otherwise the
        // device is looked up again, connStatus is copied from its network status, and the shared
        // listener and subscription are attached.
        String obj=(String)custObj;
        if (obj != null && obj.equals(mac)) {
            return;
        } else {
            mac = obj;
            Logger.d(TAG, "obj:" + obj + "  mac:" + mac);

            mDevice=wifiConfigManager.getGizWifiDevice(mac);
            if (mDevice != null) {
                GizWifiDeviceNetStatus deviceNetStatus=mDevice.getNetStatus();
                switch (deviceNetStatus) {
                    case GizDeviceUnavailable:  // 不可用
                    case GizDeviceOffline:   // 设备离线
                        setConnStatus(0);
                        break;
                    case GizDeviceControlled:    // 有用户对设备已建立连接
                    case GizDeviceOnline:   // 设备在线
                        setConnStatus(1);
                        break;
                }
                // The listener is cleared before it is set again so that the device ends up
                // holding exactly gizWifiDeviceListener.
                if(Utility.isEmpty(mDevice.getListener())){
                    mDevice.setListener(gizWifiDeviceListener);
                }else{
                    mDevice.setListener(null);
                    mDevice.setListener(gizWifiDeviceListener);
                }
                if(!mDevice.isSubscribed()){
                    mDevice.setSubscribe(true);
                }
                Logger.e("ddaa","!!!!!2");

            }
        }
    }

    @Override
    public void setHandler(Handler handler) {
        // Learn results (LEARN_SUCCESS with a hex String in obj, LEARN_FAIL,
        // LEARN_DEVICE_LEARNING) are posted to this handler; while it is null they are dropped.
        mHandler.hd=handler;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setConnStatus(int connStatus) {
        this.connStatus = connStatus;
    }

    @Override
    public int getConnStatus() {
        // With no device the stored status is forced to 0, so callers never see a connected state
        // without a device.
        if(mDevice==null){
            connStatus=0;
            return connStatus;
        }
        return connStatus;
    }

    /**
     * Message codes shared by WifiHandler and the Handler set through setHandler.
     */
    protected class Status {
        static final int LEARN_START = 1000;

        static final int LEARN_STOP = 1001;

        static final int LEARN_SUCCESS = 1002;

        static final int LEARN_FAIL = 1003;

        static final int LEARNNING = 1004;

        static final int LISNTER_TIMER = 1005;

        static final int LEARN_DEVICE_LEARNING = 1006; // 设备已在学习码状态
    }

    /**
     * Holds the learn session state: isStarted marks an active session and startLearningTime its
     * start, which handleMessage uses to time out and didReceiveData uses to accept or ignore
     * learned-code frames.
     */
    protected class WifiHandler extends Handler {

        public Handler hd;
        private boolean isStarted = false;
        /**
         * Learn timeout in milliseconds (30 seconds).
         */
        private int learningTime = 30 * 1000;
        private long startLearningTime = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Status.LEARN_START:
                    Logger.e(TAG, "正在发送设备的红外数据");
                    // A second LEARN_START during an active session is ignored, so the start time
                    // is not reset.
                    if (!isStarted) {
                        startLearningTime = System.currentTimeMillis();
                        isStarted = true;
                        // Starts a loop that re-posts itself every 10 ms until the session ends or
                        // the timeout passes.
                        this.sendEmptyMessageDelayed(Status.LEARNNING, 10);
                    }
                    break;
                case Status.LEARN_STOP:
                    Logger.e(TAG, "停止学习");
                    isStarted = false;
                    removeMessages(Status.LEARNNING);
                    break;
                case Status.LEARNNING:
                    // With no device the loop stops without posting anything, and the session
                    // stays marked as started.
                    if (!Utility.isEmpty(mDevice)) {
                        long endTime = System.currentTimeMillis();
                        // For example, a session started at t=0 is still polled at t=30000 and
                        // fails on the first poll after that, when endTime minus the start exceeds
                        // 30000.
                        if (endTime - startLearningTime > learningTime) {
                            isStarted = false;
                            if (hd != null) {
                                hd.sendEmptyMessage(Status.LEARN_FAIL);
                            }
                            removeMessages(Status.LEARNNING);
                        } else if (isStarted) {
                            this.sendEmptyMessageDelayed(Status.LEARNNING, 10);
                        }
                    }
                    break;
                case Status.LISNTER_TIMER:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * Frames are checked by their 'Y','K' header and third byte; learned-code frames count
         * only while a session is active, and pass-through frames (third byte 0x1f) are forwarded
         * at the end in every state.
         */
        public void didReceiveData(byte[] dataMap) {
            Logger.d(TAG, "didReceiveData:" + isStarted);
            if (isStarted) {
                // A 'Y','K',20 frame longer than 10 bytes is a learned code. For a 12-byte frame
                // the result holds 8 bytes: 1, frame byte 3, then frame bytes 5 to 10, so frame
                // byte 4 and the last byte are dropped.
                if (dataMap.length > 10 && dataMap[0] == 'Y' && dataMap[1] == 'K' && dataMap[2] == 20) {
                    byte[] data = new byte[dataMap.length - 4];
                    System.arraycopy(dataMap, 5, data, 2, dataMap.length - 6);
                    data[0] = 1;
                    data[1] = dataMap[3];
                    String dataStr = CryptUtils.bytesToHexString(data);
                    Message msg = new Message();
                    msg.what = Status.LEARN_SUCCESS;
                    msg.obj = dataStr;
                    isStarted = false;
                    if (hd != null) {
                        hd.sendMessage(msg);
                    }
                    removeMessages(Status.LEARNNING);
                } else if (dataMap[0] == 'Y' && dataMap[1] == 'K' && (dataMap[2] == 24 || dataMap[2] == 25)) {
                    // A long 24 or 25 frame whose bytes 3 and 4 are 38 and 2 is accepted and
                    // rebuilt like the 20 case, with the frame's third byte and 38 as the first
                    // two bytes; any other 24 or 25 frame ends the session as a failure.
                    if (dataMap.length > 10 && dataMap[3] == 38 && dataMap[4] == 2) {
                        byte[] data = new byte[dataMap.length - 4];
                        System.arraycopy(dataMap, 5, data, 2, dataMap.length - 6);
                        data[0] = dataMap[2];
                        data[1] = 38;
                        String dataStr = CryptUtils.bytesToHexString(data);
                        Message msg = new Message();
                        isStarted = false;
                        msg.what = Status.LEARN_SUCCESS;
                        msg.obj = dataStr;
                        if (hd != null) {
                            hd.sendMessage(msg);
                        }
                        removeMessages(Status.LEARNNING);
                    } else {
                        removeMessages(Status.LEARNNING);
                        isStarted = false;
                        if (hd != null) {
                            hd.sendEmptyMessage(Status.LEARN_FAIL);
                        }
                    }

                } else if (dataMap[0] == 'Y' && dataMap[1] == 'K' && dataMap[2] == 36) {
                    if (dataMap.length > 4) {
                        try {
                            String dataStr = CryptUtils.bytesToHexString(dataMap);
                            // Byte 3 gives a length L. The hex string from character 10 covers
                            // frame bytes from index 5, so L-1 bytes are taken; with L=5,
                            // characters 10 to 17 hold bytes 5 to 8.
                            int length = dataMap[3];
                            dataStr = dataStr.substring(10, 10 + (length - 1) * 2);
                            Message msg = new Message();
                            isStarted = false;
                            msg.what = Status.LEARN_SUCCESS;
                            // The result is "22", YLT_CODE, L-1 as two hex digits, then the taken
                            // bytes; with L=5 the count is "04". A negative or too large L makes
                            // substring throw, which is reported as LEARN_FAIL.
                            msg.obj = "22" + YLT_CODE + (String.format("%02X", length - 1) + dataStr);
                            if (hd != null) {
                                hd.sendMessage(msg);
                            }
                            removeMessages(Status.LEARNNING);
                        } catch (Exception e) {
                            removeMessages(Status.LEARNNING);
                            isStarted = false;
                            if (hd != null) {
                                hd.sendEmptyMessage(Status.LEARN_FAIL);
                            }
                        }
                    } else {
                        removeMessages(Status.LEARNNING);
                        isStarted = false;
                        if (hd != null) {
                            hd.sendEmptyMessage(Status.LEARN_FAIL);
                        }
                    }
                } else if (dataMap.length == 4 && dataMap[0] == 'Y' && dataMap[1] == 'K' && dataMap[2] == 30) {
                } else if (dataMap.length < 8 && dataMap[0] == 'Y' && dataMap[1] == 'K' && (dataMap[2] == errorCode || dataMap[2] == errorCode433 || dataMap[2]==errorCode315)) {
                    // Reached only by frames shorter than 8 bytes whose third byte is one of the
                    // error codes; a 'Y','K',30 frame of exactly 4 bytes is ignored during a
                    // session by the empty branch just above.
                    removeMessages(Status.LEARNNING);
                    isStarted = false;
                    if (hd != null) {
                        hd.sendEmptyMessage(Status.LEARN_FAIL);
                    }
                }
            } else {
                // Outside a session, the 4-byte 'Y','K',30 frame tells the caller through
                // LEARN_DEVICE_LEARNING instead of being ignored.
                if (dataMap.length == 4 && dataMap[0] == 'Y' && dataMap[1] == 'K' && dataMap[2] == 30) {
                    removeMessages(Status.LEARNNING);
                    isStarted = false;
                    if (hd != null) {
                        hd.sendEmptyMessage(Status.LEARN_DEVICE_LEARNING);
                    }
                }
            }
            // The listener receives the frame without its 3-byte header; a frame of n bytes yields
            // n-3 bytes.
            if (dataMap[0] == 'Y' && dataMap[1] == 'K' && dataMap[2] == (byte)0x1f) {
                byte[] data = new byte[dataMap.length - 3];
                System.arraycopy(dataMap, 3, data, 0, dataMap.length - 3);
                if (onTrunkReceiveListener != null)
                    onTrunkReceiveListener.onTrunkReceive(data);
            }
        }
    }

    private OnTrunkReceiveListener onTrunkReceiveListener;

    public void setOnTrunkReceiveListener(OnTrunkReceiveListener listener) {
        this.onTrunkReceiveListener = listener;
    }


    /**
     * The value broadcast is read back through getConnStatus, so 0 is sent when there is no device
     * even if conn is 1.
     */
    public void sendConnStatusBroadcast(int conn) {
        Logger.d(TAG, "sendConnStatusBroadcast conn:" + conn);
        setConnStatus(conn);
        Intent intent = new Intent(WIFI_CONNECT_STATE);
        intent.putExtra("connStatus", getConnStatus());
        intent.putExtra("checked", true);
        mContext.sendBroadcast(intent);
    }
    @Override
    public void reqConnDevice(Handler handler) {
    }

    /**
     * Writes {"cmd_key": value} with serial number 0, subscribing first if needed. When no device
     * is selected it looks one up by mac, and if none is found the command is dropped without
     * error.
     */
    protected void sendJson(Object value) throws JSONException {

        if(mDevice==null) {
            mDevice=wifiConfigManager.getGizWifiDevice(mac);
            if (mDevice != null) {
                ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
                hashMap.put("cmd_key", value);
                if(!mDevice.isSubscribed()){
                    mDevice.setSubscribe(true);
                }
                mDevice.write(hashMap, 0);
                Logger.i("Apptest",hashMap.toString());
            } else {
                return;
            }
        }
        else{
            // Writes to the same device object are serialised by locking on it.
            synchronized (mDevice) {
                ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
                hashMap.put("cmd_key", value);
                if (mDevice == null) {
                    mDevice = wifiConfigManager.getGizWifiDevice(mac);
                }
                if(!mDevice.isSubscribed()){
                    mDevice.setSubscribe(true);
                }
                mDevice.write(hashMap, 0);
                Logger.i("Apptest",hashMap.toString());
            }
        }
    }

    /**
     * Builds the same frame as sendCMD(RemoteControlData) but always with the default send byte
     * via getCmdBytes2, returning the 900-byte array, or null when the code value is empty.
     */
    public static byte [] getSrcCodeData(RemoteControlData rcd) {

        // Algorithm 1 is used when it is set explicitly, or when the type is unset (negative) and
        // the default is 1; every other case uses algorithm 2.
        int algorithmType = 2;
        if (rcd.getAlgorithmType() == 1
                || (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 1)) { // 使用压缩算法
            algorithmType =1;
        }

        if (!TextUtils.isEmpty(rcd.getRcdValue())) {
            byte[] sendValue;
            if (algorithmType ==1) {
                sendValue = getZipOne(rcd, true);
            } else {
                sendValue = getZipTwo(rcd, true, 0);
            }
            // Two zero bytes go in front of the compressed code, so the final frame reads
            // 'Y','K',command, 0, 0, frequency byte, algorithm byte (1 or 2), payload.
            byte[] tempData = new byte[sendValue.length + 2];
            System.arraycopy(sendValue, 0, tempData, 2, sendValue.length);
            tempData[0] = 0x00;
            tempData[1] = 0x00;
            return getCmdBytes2(tempData);
        }


        return null;
    }

    @Override
    public boolean sendCMD(RemoteControlData rcd) {
        // Same algorithm choice as getSrcCodeData; returns false without sending when the code
        // value is empty.
        int algorithmType = 2;
        if (rcd.getAlgorithmType() == 1
                || (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 1)) { // 使用压缩算法
            algorithmType =1;
        }

        if (!TextUtils.isEmpty(rcd.getRcdValue())) {
            byte[] sendValue;
            if (algorithmType ==1) {
                sendValue = getZipOne(rcd, true);
            } else {
                sendValue = getZipTwo(rcd, true, 0);
            }

            byte[] tempData = new byte[sendValue.length + 2];
            System.arraycopy(sendValue, 0, tempData, 2, sendValue.length);
            tempData[0] = 0x00;
            tempData[1] = 0x00;
            // getCmdBytes picks the 433 send byte when the current code type is CODE_433.
            sendValue = getCmdBytes(tempData);
            try {
                Utility.b2s(sendValue);
                sendJson(sendValue);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns true once the frame has been built, whether or not sendJson could reach a
            // device.
            return true;
        }

        return false;
    }

    @Override
    public boolean sendCMD(String sCMD) {
        byte[] sendValue;
        // The first two characters pick the algorithm: "01" for getZipOne and "02" for getZipTwo
        // with no extra interval; any other prefix returns false without sending.
        if (sCMD.startsWith("01")) {
            sendValue = getZipOne(sCMD, true);
        } else if (sCMD.startsWith("02")) {
            sendValue = getZipTwo(sCMD, true, 0);
        } else {
            return false;
        }

        byte[] tempData = new byte[sendValue.length + 2];
        System.arraycopy(sendValue, 0, tempData, 2, sendValue.length);
        tempData[0] = 0x00;
        tempData[1] = 0x00;
        sendValue = getCmdBytes(tempData);
        try {
            sendJson(sendValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Turns "01"-style code text into bytes [frequency, 1, masked text]. For example, "0126ab"
     * with isEnd gives "0126abN", frequency 0x26 = 38, and the characters a, b, N XOR 0, 1, 2 give
     * 97, 99, 76, so the result is [38, 1, 97, 99, 76].
     */
    protected static byte[] getZipOne(RemoteControlData rcd, boolean isEnd) {
        String oneValue = rcd.getRcdValue();
        // The last code of a sequence ends in 'N' and earlier ones in 'K'.
        String value = oneValue + (isEnd ? "N" : "K");

        int frey = Integer.parseInt(value.substring(2, 4), 16);
        // Each "ffff" run is shortened to a single 'Y' before masking, so the output can be
        // shorter than the text.
        byte[] byteValues = value.substring(4).replaceAll("ffff", "Y").getBytes();

        for (int i = 0; i < byteValues.length; i++) {
            byteValues[i] ^= i;
        }
        byte[] data = new byte[byteValues.length + 2];

        byte[] tt=new byte[byteValues.length];
        for(int i=0;i<byteValues.length;i++){
            tt[i]=(byte)(byteValues[i]^i);
        }


        // The array tt is never read; only byteValues, masked once, ends up in the result.
        data[0] = (byte) frey;
        data[1] = 0x01;
        System.arraycopy(byteValues, 0, data, 2, byteValues.length);
        return data;
    }

    /**
     * Same conversion as the RemoteControlData overload, applied directly to a code string.
     */
    protected static byte[] getZipOne(String rcd, boolean isEnd) {
        String oneValue = rcd;
        String value = oneValue + (isEnd ? "N" : "K");

        int frey = Integer.parseInt(value.substring(2, 4), 16);
        byte[] byteValues = value.substring(4).replaceAll("ffff", "Y").getBytes();

        for (int i = 0; i < byteValues.length; i++) {
            byteValues[i] ^= i;
        }
        byte[] data = new byte[byteValues.length + 2];
        data[0] = (byte) frey;
        data[1] = 0x01;
        System.arraycopy(byteValues, 0, data, 2, byteValues.length);
        return data;
    }

    /**
     * Produces [frequency, 2, bytes of the text after the first four characters] and, when isEnd,
     * two trailing zero bytes; the interval argument does not affect this overload.
     */
    protected static byte[] getZipTwo(RemoteControlData rcd, boolean isEnd, int interval) {
        String value = rcd.getRcdValue();
        int frey = Integer.parseInt(value.subSequence(2, 4).toString(), 16);

        byte[] byteValues = Utility.string2Byte(value.substring(4));

        byte[] data;
        if (isEnd) {
            data = new byte[byteValues.length + 4];
            System.arraycopy(byteValues, 0, data, 2, byteValues.length);
            data[0] = (byte) frey;
            data[1] = 0x02;
            data[data.length - 2] = 0x00;
            data[data.length - 1] = 0x00;

        } else {
            data = new byte[byteValues.length + 2];
            System.arraycopy(byteValues, 0, data, 2, byteValues.length);
            data[0] = (byte) frey;
            data[1] = 0x02;
        }
        return data;
    }

    /**
     * Decodes the code into an integer list, pads it to an even count by repeating the last value,
     * then lengthens the last value by interval milliseconds counted in carrier cycles (capped at
     * 21000) before re-encoding it and building the frame as the other overload does.
     */
    protected static byte[] getZipTwo(String rcd, boolean isEnd, int interval) {
        String cd = new OrdyCompressCrypt().decode(rcd);
        if (cd != null) {
            int aCMD[] = Utility.String2Int(cd);
            boolean oushu = false;
            int length;
            if (aCMD.length % 2 == 0) {
                oushu = true;
                length = aCMD.length;
            } else {
                oushu = false;
                length = aCMD.length + 1;
            }
            int rCmd[] = new int[length];
            System.arraycopy(aCMD, 0, rCmd, 0, aCMD.length);
            if (!oushu) {
                rCmd[rCmd.length - 1] = rCmd[rCmd.length - 2];
            }

            // The second decoded value is the carrier frequency; the list needs at least two
            // values.
            int freq = aCMD[1];
            // For example, with frequency 38000 and interval 100 the last value grows by
            // 100*38000/1000 = 3800, so 21 becomes 3821; any total above 21000 is clamped to
            // 21000.
            rCmd[rCmd.length - 1] = rCmd[rCmd.length - 1] + interval * freq / 1000;

            if (rCmd[rCmd.length - 1] > 21000) {
                rCmd[rCmd.length - 1] = 21000;
            }
            String cmd = Utility.int2Str(rCmd);
            Crypt crypt = new OrdyCompressCrypt();
            cd = crypt.encode(cmd);
        }

        String value = cd;
        // Characters 2 and 3 of the re-encoded string hold the frequency byte, and the rest is
        // converted with CryptUtils.string2Byte.
        int frey = Integer.parseInt(value.subSequence(2, 4).toString(), 16);

        byte[] byteValues = CryptUtils.string2Byte(value.substring(4));
        byte[] data;
        if (isEnd) {
            data = new byte[byteValues.length + 4];
            System.arraycopy(byteValues, 0, data, 2, byteValues.length);
            data[0] = (byte) frey;
            data[1] = 0x02;
            data[data.length - 2] = 0x00;
            data[data.length - 1] = 0x00;

        } else {
            data = new byte[byteValues.length + 2];
            System.arraycopy(byteValues, 0, data, 2, byteValues.length);
            data[0] = (byte) frey;
            data[1] = 0x02;
        }
        return data;
    }

    /**
     * Fixed 900-byte frame with the header in bytes 0 to 2 and the payload from byte 3,
     * zero-filled after it; a payload longer than 897 bytes makes arraycopy throw.
     */
    protected byte [] getCmdBytes(byte[] dataSrc) {
        byte [] data = new byte[900];
        data[0] = 'Y';
        data[1] = 'K';
        // The send byte follows the current code type.
        data[2] = getCodeType() == CodeType.CODE_433?sendCode433:sendCode;
        System.arraycopy(dataSrc, 0, data, 3, dataSrc.length);
        return data;
    }

    /**
     * Static variant of getCmdBytes that always uses the default send byte, since a static method
     * cannot read the instance code type.
     */
    protected  static byte [] getCmdBytes2(byte[] dataSrc) {
        byte [] data = new byte[900];
        data[0] = 'Y';
        data[1] = 'K';
        data[2] = sendCode;
        System.arraycopy(dataSrc, 0, data, 3, dataSrc.length);
        return data;
    }


    /**
     * 发送命令, 连续多个命令
     *
     * @param listRCD 所有的码值
     * @param interval 间隔时间
     */
    public void sendCMD(List<RemoteControlData> listRCD, int interval) {
        // Stays true only if every code resolves to algorithm 1, because the codes are packed into
        // one frame and cannot mix formats.
        boolean isOne = true;

        // 只要有一个码不是算法1，就全部按算法2处理
        for (int i = 0; i < listRCD.size(); i++) {
            RemoteControlData rcd = listRCD.get(i);
            int algorithmType = 2;
            // A code with an unset type and default 0 is compressed here and written back into the
            // caller's RemoteControlData, then treated as algorithm 2.
            if (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 0) {
                algorithmType = 2;
                Crypt crypt = new OrdyCompressCrypt();
                rcd.setRcdValue(crypt.encode(rcd.getRcdValue()));
            } else if (rcd.getAlgorithmType() == 1
                    || (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 1)) { // 使用压缩算法
                algorithmType = 1;
            }
            if (algorithmType == 2) {
                isOne = false;
            }
        }
        int dataLength = 3;
        // The buffer leaves bytes 0 to 2 for the interval and frequency header, so codes are
        // appended from index 3.
        byte[] data = new byte[897];

        int frey = 0;
        for (int i = 0; i < listRCD.size(); i++) {
            byte[] tempData = null;
            byte[] realData = null;
            // With algorithm 1 each code keeps its algorithm byte and loses only the frequency
            // byte; with algorithm 2 only the first code keeps its algorithm byte and later codes
            // lose both header bytes, so the codes join into one stream.
            if (isOne) {
                tempData = getZipOne(listRCD.get(i), i >= listRCD.size() - 1);
                realData = new byte[tempData.length - 1];
                System.arraycopy(tempData, 1, realData, 0, tempData.length - 1);
            } else {
                tempData = getZipTwo(listRCD.get(i), i >= listRCD.size() - 1, interval);
                if (i == 0) {
                    realData = new byte[tempData.length - 1];
                    System.arraycopy(tempData, 1, realData, 0, realData.length);
                } else {
                    realData = new byte[tempData.length - 2];
                    System.arraycopy(tempData, 2, realData, 0, realData.length);
                }
            }
            // The header frequency comes from the last code in the list.
            frey = tempData[0];
            // A code that would fill the buffer past index 895 is skipped, while later shorter
            // codes may still be appended.
            if (realData.length + dataLength < data.length - 1) {
                System.arraycopy(realData, 0, data, dataLength, realData.length);
                dataLength += realData.length;
            }
        }


        // The interval is scaled by 26.3 and capped at 21000, then split into high and low bytes;
        // for example, 100 gives 2630, stored as 10 and 70, and 1000 gives 26300, capped to 21000
        // and stored as 82 and 8.
        int intervalDuration = (int) (interval * 26.3);

        if (intervalDuration > 21000) {
            intervalDuration = 21000;
        }

        data[0] = (byte) (intervalDuration / 0x100);
        data[1] = (byte) (intervalDuration % 0x100);
        data[2] = (byte) frey;
        // getCmdBytes puts the 897-byte buffer behind the 3-byte header, filling the 900-byte
        // frame exactly.
        byte[] cmdData = getCmdBytes(data);
        sendCMD(cmdData);
    }

    /**
     * Returns the getSrcCodeData frame as Base64 text, or an empty string for an empty argument.
     */
    public static String getAttrs(RemoteControlData rcd){
        if(!Utility.isEmpty(rcd)) {
            int algorithmType = 2;
            if (rcd.getAlgorithmType() == 1
                    || (rcd.getAlgorithmType() < 0 && rcd.getDefaultAlgorithmType() == 1)) { // 使用压缩算法
                algorithmType = 1;
            }
            byte[] sendValue;
            if (algorithmType == 1) {
                sendValue = getZipOne(rcd, true);

            } else {
                sendValue = getZipTwo(rcd, true, 0);

            }
            byte[] tempData = new byte[sendValue.length + 2];
            System.arraycopy(sendValue, 0, tempData, 2, sendValue.length);
            tempData[0] = 0x00;
            tempData[1] = 0x00;
            // The whole 900-byte frame is encoded, including its trailing zero bytes.
            return Base64.encodeToString(getCmdBytes2(tempData), Base64.DEFAULT);
        }
        else {
            return "";
        }
    }

    /**
     * Dispatches a stored code by its two-character prefix; values of two characters or fewer, and
     * unknown prefixes, send nothing.
     */
    public void send(int bid,String value ,int zip){   //发送红外以及发送转发数据
        if (!TextUtils.isEmpty(value)) {
            if (value.length() > 2) {
                int codeType=0;
                switch (value.substring(0,2)){
                    case "01"://红外
                        codeType=0;
                        break;
                    case "02"://红外
                        codeType=1;
                        break;
                    case "18"://433
                        codeType=2;
                        break;
                    case "19"://433
                        codeType=3;
                        break;
                    case "22"://YLT
                        codeType=4;
                        break;
                    case "1F"://透传
                        codeType=5;
                        break;
                    case "1f"://透传
                        codeType=6;
                        break;
                    default:
                        codeType=-1;
                        break;
                }
                switch (codeType) {
                    case 0://红外
                    case 1://红外
                        // When zip is 2 the prefix is rewritten to "02", so sendCMD(String)
                        // unpacks the code with getZipTwo.
                        if(zip==2)
                            value="02" + value.substring(2);
                        // The calls here go through the static driverWifi instance rather than
                        // this.
                        driverWifi.sendCMD(value);
                        break;
                    case 2://433
                    case 3://433
                        if (bid == 3168){//该品牌的433走单独的通道
                             driverWifi.sendHW(value);
                        }else {
                            driverWifi.send433(value);
                        }
                        break;
                    case 4://YLT
                        driverWifi.sendYlt(value);
                        break;
                    case 5://透传
                    case 6://透传
                        // The text itself, not a decoded form, is sent, so the first two bytes are
                        // the prefix characters that sendTrunk skips.
                        driverWifi.sendTrunk(value.getBytes());
                        break;

                }
            }
        }
    }

    /**
     * Builds 'Y','K',(0x34 for a "18" value, 0x35 otherwise), 8, 0, 0x26, 0x02, then the converted
     * bytes from index 2 on, then 'N' (89, 75 and 78 are the character codes of 'Y', 'K' and 'N');
     * a value that cannot be converted is dropped.
     */
    public void sendHW(String value){
        if (!TextUtils.isEmpty(value)) {
            byte[] bytes=null;
            try{
                bytes = CryptUtils.string2Byte(value);
            }catch (Exception e){
                return;
            }

            // For 5 converted bytes the frame holds 11: header bytes 0 to 6, bytes 2 to 4 of the
            // value at indexes 7 to 9, and 'N' at index 10.
            byte[] data = new byte[bytes.length + 6];
            System.arraycopy(bytes, 2, data, 7, bytes.length - 2);
            data[0] = 89;
            data[1] = 75;
            data[2] = value.startsWith("18")?(byte)0x34:(byte)0x35;
            data[3] = 8;
            data[4] = 0;
            data[5] = 0x26;
            data[6] = 0x02;
            data[data.length - 1] = 78;
            sendCMD(data);
        }
    }

    /**
     * Frames the converted bytes as 'Y','K', the bytes, 'N', so the first converted byte becomes
     * the command byte at index 2.
     */
    public void sendYlt(String value){
        if (!TextUtils.isEmpty(value)) {
            byte[] bytes=null;
            try{
                bytes = CryptUtils.string2Byte(value);
            }catch (Exception e){
                return;
            }

            byte[] data = new byte[bytes.length + 3];
            System.arraycopy(bytes, 0, data, 2, bytes.length);
            data[0] = 89;
            data[1] = 75;
            data[data.length - 1] = 78;
            sendCMD(data);
        }
    }

    /**
     * Uses the same layout as sendHW, except that the command byte is the first converted byte and
     * bytes 3 and 4 stay zero.
     */
    public void send433(String value){
        if (!TextUtils.isEmpty(value)) {
            Logger.e("abcd",value);
            byte[] bytes=null;
            try{
                bytes = CryptUtils.string2Byte(value);
            }catch (Exception e){
                return;
            }

            byte[] data = new byte[bytes.length + 6];
            System.arraycopy(bytes, 2, data, 7, bytes.length - 2);
            data[0] = 89;
            data[1] = 75;
            data[2] = bytes[0];
            data[5] = 0x26;
            data[6] = 0x02;
            data[data.length - 1] = 78;
            sendCMD(data);
        }
    }

    /**
     * Pass-through frame: 'Y','K',0x1f, a two-byte big-endian total length, then the content;
     * inputs longer than 6752 bytes are refused.
     */
    public void sendTrunk(byte[] bytes){
        Logger.e(TAG,"透传长度为："+bytes.length);
        if (bytes.length > 6752){
            Logger.e(TAG,"数组长度不能大于844");
            return;
        }
        byte[] data = new byte[bytes.length + 5];//发送格式：Y K 1F 总长度 内容
        // The two leading prefix bytes are skipped, so the content fills indexes 5 to n+2 and the
        // last two bytes of the frame stay zero.
        System.arraycopy(bytes, 2, data, 5, bytes.length - 2);
        data[0] = 89;
        data[1] = 75;
        data[2] = 0x1f;
        // The length field counts the whole input including the prefix; for 300 bytes it stores 1
        // and 44.
        data[3] = (byte) (bytes.length / 0x100);
        data[4] = (byte) (bytes.length % 0x100);
        sendCMD(data);
    }

    /**
     * Sends a fixed code string as 'Y','K',0x27, 0, 0, 0, 17, the string's bytes, then 'N'; for n
     * bytes the frame holds n+8, with the text at indexes 7 to n+6.
     */
    public void saveCodeInDevice(){
       String code = "01ym+kFqcNrDziSw3UquVVHUwsc96CupJTtjLuODnem6EQrqZafOd6mnkT7W4o0PBT";
       byte[] bytes=code.getBytes();

        byte[] data = new byte[bytes.length + 8];
        data[0] = 89;
        data[1] = 75;
        data[2] = 0x27;
        data[3] = 0;
        data[4] = 0;
        data[5] = 0;
        data[6] = 17;
        System.arraycopy(bytes, 0, data, 7, bytes.length );
        data[data.length - 1] = 78;
        sendCMD(data);
    }

    /**
     * Encodes a random value and frames it with command byte 25 and the 0x26, 0x02 markers that
     * sendHW and send433 also use, ending in 'N'.
     */
    public void lightTest2(){
        String a =Utility.getRandom();
        Crypt crypt = new OrdyCompressCrypt();
        String value = crypt.encode(a);
        byte[]byteValues=Utility.string2Byte(value);

        byte [] data = new byte[byteValues.length + 6];
        System.arraycopy(byteValues, 1, data, 6, byteValues.length - 1);
        data[0] = 89;
        data[1] = 75;
        data[2] = 25;
        data[5] = 0x26;
        data[6] = 0x02;
        data[data.length - 1] = 78;
        Utility.byte2Str(data);
        sendCMD(data);
    }

    /**
     * Sends a fixed pulse list as a default-type send frame: 'Y','K',0x11, two zero bytes, then
     * frequency, 2, the payload and two trailing zeros, the same layout sendCMD(String) builds for
     * a "02" code.
     */
    public void lightTest(){
        String a = "1,38000,340,170,21,400";
        Crypt crypt = new OrdyCompressCrypt();
        a = crypt.encode(a);
        a = "01" + AES.BLEEncrypt(a) ;
        String s = "1,38000,340,170,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,400,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,400,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,400,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,21,400";
        a = crypt.encode(s);

        // Only the encoding of s reaches the frame; its characters 2 and 3 give the frequency byte
        // and the rest is converted to bytes.
        int frey = Integer.parseInt(a.subSequence(2, 4).toString(), 16);
        byte[] byteValues = Utility.string2Byte(a.substring(4));
        int len = byteValues.length + 4;
        byte[] data = new byte[len];
        System.arraycopy(byteValues, 0, data, 2, byteValues.length);
        data[0] = (byte) frey;
        data[1] = 0x02;
        data[data.length - 2] = 0x00;
        data[data.length - 1] = 0x00;

        byte[] tempData = new byte[900];
        tempData[0] = 'Y';
        tempData[1] = 'K';
        tempData[2] =(byte) 0x11;
        System.arraycopy(data, 0, tempData, 5, data.length);


        Utility.byte2Str(tempData);

        sendCMD(tempData);

    }

    /**
     * Sends the 4-byte frame 'Y','K',0x17,'N' straight through sendJson.
     */
    public void sendNinghtLight(){   //发送小夜灯指令
        byte [] startLearning ={'Y','K',0x17,'N'};
        try {
            sendJson(startLearning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
