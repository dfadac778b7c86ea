/*
 * Scans for nearby BLE devices with FastBle, keeps those whose names contain "Calvirio" or "YK3",
 * sorts them and connects to the first one. On connect it finds the characteristic under the
 * "0000ffe0" service, turns on notifications and rebuilds newline-terminated replies into IR
 * learning events for a BleStudyCallBack. The current device and characteristic are shared state:
 * they are set on connect, cleared on disconnect, and read by isNeedScan, isCurDeviceOnline and
 * setBleNotify. instanceBleManager(Application) must run once before the no-argument accessor
 * returns an instance.
 */
package com.zalsatec.ykds.ctrl.wifi;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;

import com.clj.fastble.BleManager;
import com.clj.fastble.Constant;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.driver.DriverBlueTooth;
import com.zalsatec.ykds.ctrl.iclass.BleStudyCallBack;
import com.zalsatec.ykds.ctrl.iclass.ScanBleCallBack;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * wifi模块蓝牙管理类
 */
public class YKBleManager {

    /**
     * Log tag is taken from DriverBlueTooth's class name, so entries from this class are logged
     * under that name.
     */
    private final static String TAG = DriverBlueTooth.class.getName();

    /**
     * Volatile so that the double-checked creation in instanceBleManager(Application) hands other
     * threads a fully built object.
     */
    private static volatile YKBleManager mBleManager;

    /**
     * Set by onScanStarted and reset at the end of onScanFinished; startScan returns early while
     * it is true, so scans do not overlap.
     */
    private boolean isScanning = false;

    /**
     * Set only when a connect finds the matching characteristic, and cleared on disconnect;
     * setBleNotify dereferences it, so it must be set first.
     */
    private BluetoothGattCharacteristic mCharacteristic;

    private BleDevice curBleDevice;//当前使用的Ble设备
    /**
     * Application context, replaced on every instanceBleManager(Application) call; used only to
     * send the "ble_disconnected" broadcast.
     */
    private static Context context;
    /**
     * One list reused for every scan: it is cleared and refilled when a scan finishes, so callers
     * of getBleDevices see it change.
     */
    private List<BleDevice> bleDevices;

    /**
     * BleManager.init must run before any other BleManager call; it allows up to 7 connections and
     * a 5000 ms operation timeout.
     */
    private YKBleManager(Application application) {
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(true)
                .setMaxConnectCount(7)
                .setOperateTimeout(5 * 1000);
        bleDevices = new ArrayList<BleDevice>();

        // The scan-rule field initializers run before this constructor body, so setDefaultCfg sees
        // their values.
        setDefaultCfg();

    }

    /**
     * Static and shared; notifications are parsed only while this is true, and the parser sets it
     * false after any complete line other than IR_LEARN_START.
     */
    public static boolean isStudy = false;//判断是否处于学习模式

    /**
     * Compared with a whole reassembled line, without its terminator, in onCharacteristicChanged.
     */
    public static final String IR_LEARN_START = "IR_LEARN_START";//红外开始
    public static final String IR_LEARN_ERROR = "IR_LEARN_ERROR";//红外错误
    public static final String IR_LEARN_STOP = "IR_LEARN_STOP";//红外结束
    /**
     * Cleared after a successful decrypted result, so each registration gets at most one
     * LEARN_SUCCESS.
     */
    private BleStudyCallBack studyCallBack;

    /**
     * 设置红外学习回调
     *
     * @param studyCallBack
     */
    public void setStudyCallBack(BleStudyCallBack studyCallBack) {
        // Replaces any earlier callback; if none is set, learn replies are still parsed but
        // nothing is delivered.
        this.studyCallBack = studyCallBack;
    }

    /**
     * Status codes passed to onConnectStatus here: 0 connected, 1 no matching device, 2
     * disconnected, 3 connect failed or timed out.
     */
    private ScanBleCallBack scanBleCallBack;

    /**
     * 设置搜索蓝牙信息回调
     *
     * @param scanBleCallBack
     */
    public void setScanBleCallBack(ScanBleCallBack scanBleCallBack) {
        // With null here, a disconnect sends the "ble_disconnected" broadcast instead.
        this.scanBleCallBack = scanBleCallBack;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.mCharacteristic = characteristic;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.curBleDevice = bleDevice;
    }

    public BleDevice getCurBle() {
        return this.curBleDevice;
    }

    /**
     * 自定义蓝牙扫描条件
     */
    private UUID[] uuids = null;
    /**
     * Scan-rule inputs; changes take effect only when setDefaultCfg runs again.
     */
    private String[] names = null;
    private boolean isAutoConnect = true;
    //扫描超时时间
    private long time = 3000;

    //设置蓝牙扫描条件默认值
    public void setDefaultCfg() {
        // Replaces the global scan rule with one built from the fields; the MAC filter is passed
        // as null.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setServiceUuids(uuids)
                .setDeviceName(true, names)
                .setDeviceMac(null)
                .setAutoConnect(isAutoConnect)
                .setScanTimeOut(time)
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    //获取筛选后的蓝牙设备
    public List<BleDevice> getBleDevices() {
        // Returns the live field, not a copy; it holds only name-matched devices from the last
        // finished scan.
        return bleDevices;
    }

    /**
     * Starts one asynchronous scan; the callback filters and sorts the results, then connects to
     * the best match and reports through scanBleCallBack.
     */
    public void startScan() {
        Logger.e(TAG, "operation  ->  onScanStarted！");
        if (isScanning) {
            return;
        }
        // Skips the scan while a device is still connected and has its characteristic.
        if (!isNeedScan()) {
            return;
        }
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Follows the library's start result; if starting fails, the guard does not block
                // the next call.
                isScanning = success;
                Logger.e(TAG, "YKBleManager -> onScanStarted！");
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (bleDevice != null) {
                    Logger.e(TAG, bleDevice.toString());
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The callback gets the full unfiltered list, before the name filter below.
                if (scanBleCallBack != null) {
                    scanBleCallBack.onScanFinish(scanResultList);
                }
                bleDevices.clear();
                //筛选出符合条件设备
                for (BleDevice bleDevice : scanResultList) {
                    // Null devices and empty names are skipped before the substring checks, so
                    // getName() is never dereferenced when it is null.
                    if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName()) && (bleDevice.getName().contains("Calvirio") || bleDevice.getName().contains("YK3"))) {
                        bleDevices.add(bleDevice);
                    }
                }

                if (bleDevices.size() > 0) {
                    // A single match needs no sorting; with two or more, the order comes from
                    // BleDevice.BleCompare and index 0 is the one connected.
                    if (bleDevices.size() != 1) {
                        //排序
                        BleDevice[] bls = new BleDevice[bleDevices.size()];
                        int i = 0;
                        for (BleDevice bs : bleDevices) {
                            bls[i] = bs;
                            i++;
                        }
                        Arrays.sort(bls, new BleDevice.BleCompare());
                        bleDevices.clear();
                        for (BleDevice b : bls) {
                            bleDevices.add(b);
                        }
                    }

                    //连接
                    BleDevice device = bleDevices.get(0);
                    BleManager.getInstance().connect(device, new BleGattCallback() {
                        // One timer per connect attempt, created in onStartConnect.
                        private CountDownTimer timer;

                        @Override
                        public void onStartConnect() {
                            Logger.e(TAG, "new onStartConnect");
                            //连接超时5S
                            timer = new CountDownTimer(5 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // At timeout, code 3 is reported only if no current device is
                                    // set or it is not connected; the callback is then dropped, so
                                    // later disconnects use the broadcast path.
                                    if (curBleDevice == null || !BleManager.getInstance().isConnected(curBleDevice)) {
                                        if (scanBleCallBack != null) {
                                            scanBleCallBack.onConnectStatus(false, 3);
                                            scanBleCallBack = null;
                                        }
                                    }
                                }
                            };
                            timer.start();
                        }

                        @Override
                        public void onConnectFail(BleException exception) {
                            // Cancelling stops the timer from reporting the same failure a second
                            // time when it expires.
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (scanBleCallBack != null) {
                                scanBleCallBack.onConnectStatus(false, 3);
                            }
                        }

                        @Override
                        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            Logger.e(TAG, "new onConnectSuccess");
                            BluetoothGattService _service = null;
                            // Takes the first service whose UUID string contains "0000ffe0"; the
                            // device is recorded only when such a service exists.
                            for (BluetoothGattService service : gatt.getServices()) {
                                if (service != null && service.getUuid() != null && !TextUtils.isEmpty(service.getUuid().toString()) && service.getUuid().toString().contains("0000ffe0")) {
                                    _service = service;
                                    setBleDevice(bleDevice);
                                    break;
                                }
                            }
                            if (_service != null) {
                                for (BluetoothGattCharacteristic characteristic : _service.getCharacteristics()) {
                                    // Takes the first characteristic containing "0000ffe1". If no
                                    // service or characteristic matches, nothing is reported here,
                                    // and the timer may later report code 3 if no current device
                                    // is set.
                                    if (characteristic.getUuid().toString().contains("0000ffe1")) {
                                        setCharacteristic(characteristic);
                                        //连接成功发通知
                                        if (scanBleCallBack != null) {
                                            scanBleCallBack.onConnectStatus(true, 0);
                                        }
                                        //设置notify
                                        instanceBleManager().setBleNotify();
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                            Logger.e(TAG, "new onDisConnected");
                            if (scanBleCallBack != null) {
                                scanBleCallBack.onConnectStatus(false, 2);
                            } else {
                                //没有回调时发送断开广播
                                Intent intent = new Intent("ble_disconnected");
                                if (context != null) {
                                    context.sendBroadcast(intent);
                                }
                            }

                            // Clearing both makes isNeedScan true again, so the next startScan
                            // scans and reconnects.
                            instanceBleManager().setBleDevice(null);
                            instanceBleManager().setCharacteristic(null);
                        }
                    });
                } else {
                    //没有合适的蓝牙设备
                    if (scanBleCallBack != null) {
                        scanBleCallBack.onConnectStatus(false, 1);
                    }
                }

                // Reset once the results are handled; the connect started above still runs
                // asynchronously.
                isScanning = false;
                Logger.e("BlueTooth", String.valueOf(bleDevices) != null ? bleDevices.size() + "" : "0....aokan!!scan!!!");
            }
        });
    }

    /**
     * Needs curBleDevice and mCharacteristic set; it subscribes using the characteristic's service
     * UUID and its own UUID.
     */
    public void setBleNotify() {
        BleManager.getInstance().notify(curBleDevice, mCharacteristic.getService().getUuid().toString(),
                mCharacteristic.getUuid().toString(),
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        Logger.e(TAG, "YKBleManager -> notify success");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Logger.e(TAG, "YKBleManager -> onNotifyFailure" + exception.toString());
                        // A notify failure leaves learn mode and reports LEARN_FAIL with no data.
                        studyFail();
                    }

                    // A reply may come in several notifications: chunks without a trailing newline
                    // are appended to stringBuffer, and a chunk ending in byte 10 completes the
                    // line. For example, "IR_LEARN_" then "START\n" gives "IR_LEARN_START". Bytes
                    // become text with the platform default charset.
                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        //处理返回
                        if (isStudy) {
                            //获取返回结果
                            if (data.length > 0) {
                                //以换行符结尾表示一条完整消息
                                if (data[data.length - 1] == 10) {
                                    // One byte shorter than data, so the copy drops only the
                                    // terminator.
                                    byte[] ct = new byte[data.length - 1];
                                    System.arraycopy(data, 0, ct, 0, ct.length);
                                    stringBuffer.append(new String(ct));
                                    studyKey = stringBuffer.toString();

                                    //开始学习
                                    if (studyKey.equals(IR_LEARN_START)) {
                                        isStudy = true;
                                        if (studyCallBack != null) {
                                            studyCallBack.onStudy(Constant.LEARN_START, studyKey);
                                        }
                                    } else {
                                        isStudy = false;
                                    }

                                    //学习结束
                                    if (studyKey.equals(IR_LEARN_STOP)) {

                                        if (studyCallBack != null) {
                                            studyCallBack.onStudy(Constant.LEARN_STOP, null);
                                        }
                                    } else if (studyKey.equals(IR_LEARN_ERROR) || studyKey.equals(IR_LEARN_START)) {
                                        if (studyKey.equals(IR_LEARN_ERROR)) {
                                            if (studyCallBack != null) {
                                                studyCallBack.onStudy(Constant.LEARN_FAIL, studyKey);
                                            }
                                        }
                                        studyKey = "";
                                    } else {
                                        if (studyCallBack != null) {
                                            //解密学习结果
                                            byte base[] = Base64.decode(studyKey, Base64.DEFAULT);
                                            CtrlContants.dataByte = AES.BLEDecrypt(base);
                                            studyCallBack.onStudy(Constant.LEARN_SUCCESS, CtrlContants.dataByte);
                                            studyCallBack = null;
                                        }
                                    }
                                    Logger.e(TAG, "study callback-> " + studyKey);
                                    // Starts an empty buffer so the next reply does not include
                                    // this one.
                                    stringBuffer = new StringBuffer("");
                                } else {
                                    stringBuffer.append(new String(data));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Holds partial text between notifications until a newline-terminated chunk arrives.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Clears learn mode and reports LEARN_FAIL with null data; the callback stays registered.
     */
    private void studyFail() {
        isStudy = false;
        if (studyCallBack != null) {
            studyCallBack.onStudy(Constant.LEARN_FAIL, null);
        }
    }

    /**
     * Last complete reply line, kept for logging and comparison.
     */
    private String studyKey = "";

    public BleStudyCallBack getStudyCallBack() {
        return studyCallBack;
    }

    public BleWriteCallback getBleWriteCallback() {
        return callback;
    }

    /**
     * Shared write callback handed out by getBleWriteCallback; a write failure ends learn mode
     * through studyFail.
     */
    BleWriteCallback callback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            Logger.e(TAG, "YKBleManager -> onWriteSuccess!");
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger.e(TAG, "YKBleManager -> onWriteFailure!");
            studyFail();
        }
    };

    /**
     * Online means a device is recorded, its characteristic is known, and the library reports it
     * connected.
     */
    public boolean isCurDeviceOnline() {
        return instanceBleManager().getCurBle() != null
                && instanceBleManager().getCharacteristic() != null
                && BleManager.getInstance().isConnected(instanceBleManager().getCurBle());
    }

    /**
     * Result is only logged, never stored.
     */
    private void readRssi(BleDevice bleDevice) {
        BleManager.getInstance().readRssi(bleDevice, new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {
                Logger.i(TAG, "onRssiFailure" + exception.toString());
            }

            @Override
            public void onRssiSuccess(int rssi) {
                Logger.i(TAG, "onRssiSuccess: " + rssi);
            }
        });
    }

    /**
     * The negotiated MTU is only logged.
     */
    private void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Logger.i(TAG, "onsetMTUFailure" + exception.toString());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Logger.i(TAG, "onMtuChanged: " + mtu);
            }
        });
    }

    /**
     * Returns null until instanceBleManager(Application) has run once.
     */
    public static YKBleManager instanceBleManager() {
        return mBleManager;
    }

    /**
     * The context is refreshed on every call, even when the instance already exists.
     */
    public static YKBleManager instanceBleManager(Application ctx) {
        context = ctx.getApplicationContext();
        if (mBleManager == null) {
            synchronized (YKBleManager.class) {
                if (mBleManager == null) {
                    mBleManager = new YKBleManager(ctx);
                }
            }
        }
        return mBleManager;
    }

    /**
     * True if any of these holds: no device, no characteristic, or a device that is not connected.
     * Example: device set and characteristic null gives true.
     */
    public boolean isNeedScan() {
        return instanceBleManager().getCurBle() == null || instanceBleManager().getCharacteristic() == null || (instanceBleManager().getCurBle() != null && !BleManager.getInstance().isConnected(instanceBleManager().getCurBle()));
    }


}
