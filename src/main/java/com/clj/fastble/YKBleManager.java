/*
 * Wraps the BleManager singleton in one app-wide instance that scans for devices whose names
 * contain "Calvirio" or "YK3", connects to each, and exchanges data through a single
 * characteristic. The expected order is startScan, then connect for each kept device, whose
 * success handler picks the characteristic that write and setBleNotify both need, then
 * setBleNotify before a learning session. Listeners set through the setters receive scan,
 * connection, write and learning events. The static isStudy flag gates incoming notifications, and
 * a StringBuffer joins notification chunks until a newline byte completes a message.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleStudyCallBack;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.callback.ScanBleCallBack;
import com.clj.fastble.callback.YkBleListener;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YKBleManager {

    private static String TAG = "YK_BLE";
    /**
     * volatile so the double-checked locking in instanceBleManager(Application) publishes a fully
     * built instance to other threads.
     */
    private static volatile YKBleManager mBleManager;
    /**
     * Set from onScanStarted and cleared in onScanFinished; startScan does nothing while it is
     * true.
     */
    private boolean isScanning = false;
    private ScanBleCallBack scanBleCallBack;

    /**
     * Holds only the filtered results of the latest finished scan.
     */
    private List<BleDevice> bleDevices;

    /**
     * Scan timeout in milliseconds; setDefaultCfg reads it together with isAutoConnect, uuids and
     * names.
     */
    private long time = 3000;
    private boolean isAutoConnect = true;
    private UUID[] uuids = null;
    private String[] names = null;

    /**
     * Set only when a connected device exposes the matching service and characteristic; write and
     * setBleNotify dereference it, so they need a prior successful connect.
     */
    private BluetoothGattCharacteristic mCharacteristic;

    /**
     * Static, so one flag covers every device; notifications are dropped while false, and the
     * notify handler clears it on every complete message other than IR_LEARN_START.
     */
    public static boolean isStudy=false;

    public final static String IR_LEARN_START = "IR_LEARN_START";// 进入蓝牙学习状态
    public final static String IR_LEARN_STOP = "IR_LEARN_STOP";// 结束蓝牙学习
    public final static String IR_LEARN_ERROR = "IR_LEARN_ERROR";// 蓝牙学习出错
    private String studyKey = "";
    /**
     * Collects notification chunks until one ends in a newline, then is replaced with an empty
     * buffer.
     */
    private StringBuffer   stringBuffer=new StringBuffer();

    /**
     * Private so instances come only from instanceBleManager(Application); BleManager is set up
     * with logging off, at most 7 connections and a 5000 ms operation timeout before the scan rule
     * is installed.
     */
    private YKBleManager(Application application) {
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(false)
                .setMaxConnectCount(7)
                .setOperateTimeout(5000);
        bleDevices = new ArrayList<>();
        setDefaultCfg();
    }

    private YkBleListener ykBleListener;
    private BleStudyCallBack studyCallBack;

    public void setYkBleListener(YkBleListener ykBleListener) {
        this.ykBleListener = ykBleListener;
    }

    public void setStudyCallBack(BleStudyCallBack studyCallBack) {
        this.studyCallBack = studyCallBack;
    }

    public void setScanBleCallBack(ScanBleCallBack scanBleCallBack) {
        this.scanBleCallBack = scanBleCallBack;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.mCharacteristic = characteristic;
    }

    /**
     * The rule is built from the fields' values at call time; the constructor calls this once with
     * the defaults.
     */
    public void setDefaultCfg() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(uuids)      // 只扫描指定的服务的设备，可选
                .setDeviceName(true, names) // 只扫描指定广播名的设备，可选
                .setDeviceMac(null)                  // 只扫描指定mac的设备，可选
                .setAutoConnect(isAutoConnect)      // 连接时的autoConnect参数，可选
                .setScanTimeOut(time)              // 扫描超时时间，可选
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    public List<BleDevice> getBleDevices() {
        return bleDevices;
    }

    public void startScan() {
        // Logged even when a scan is already running and the call does nothing.
        Log.e(TAG, "operation  ->  onScanStarted！");
        if (!isScanning) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    // A failed start leaves isScanning false so a later startScan can retry.
                    isScanning = success;
                    Log.e(TAG, "YKBleManager -> onScanStarted！");
                }

                @Override
                public void onLeScan(BleDevice bleDevice) {
                    super.onLeScan(bleDevice);
                }

                @Override
                public void onScanning(BleDevice result) {
                    if (result != null) {
                        Log.e(TAG, result.toString());
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    // Results are replaced, not merged. Only named devices containing "Calvirio" or
                    // "YK3" are kept, and every one of them is connected. Without ykBleListener
                    // they are stored but not connected.
                    bleDevices.clear();
                    for (BleDevice bleDevice : scanResultList) {
                        if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName()) &&
                        		(bleDevice.getName().contains("Calvirio")||bleDevice.getName().contains("YK3"))) {
                            bleDevices.add(bleDevice);
                        }
                    }
                    // With no matching device the listener gets a null result instead of any
                    // connect attempt.
                    if (ykBleListener != null) {
                        if (bleDevices.size() > 0) {
                            for (BleDevice bleDevice : bleDevices) {
                                connect(bleDevice);
                            }
                        } else {
                            ykBleListener.scanResult(null);
                        }
                    }
                    isScanning = false;
                }

            });
        }
    }


    public void connect(BleDevice bleDevice) {
        // The success handler's own bleDevice parameter shadows this method's argument.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            	Log.e(TAG, "new onStartConnect");
                // Five seconds after the attempt starts, reports a disconnect if the device is
                // still not connected; onConnectFail is empty, so a failed attempt reaches the
                // listener only through this check.
                CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (bleDevice == null || !BleManager.getInstance().isConnected(bleDevice)) {
                            if (ykBleListener != null) {
                                ykBleListener.onDisConnected(bleDevice);
                            }
                        }
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onConnectFail(BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The listener hears of the connection before the characteristic is chosen, so
                // getCharacteristic may still be null inside that callback.
                if (ykBleListener != null) {
                    ykBleListener.onConnectSuccess(bleDevice);
                }
                BluetoothGattService writeService = null;
                // Takes the first service whose UUID string contains "0000ffe0", then within it
                // the first characteristic containing "0000ffe1"; if either is missing,
                // mCharacteristic keeps its previous value and scanBleCallBack is not told.
                for (BluetoothGattService service : gatt.getServices()) {
                    if (service != null && service.getUuid() != null && !TextUtils.isEmpty(service.getUuid().toString())
                            && service.getUuid().toString().contains("0000ffe0")) {
                        writeService = service;
                        break;
                    }
                }
                if (writeService != null) {
                    for (BluetoothGattCharacteristic characteristic : writeService.getCharacteristics()) {
                        if (characteristic.getUuid().toString().contains("0000ffe1")) {
                            setCharacteristic(characteristic);
                            if (scanBleCallBack != null) {
                                scanBleCallBack.onConnectStatus(true, 0);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                if (ykBleListener != null) {
                    ykBleListener.onDisConnected(device);
                }
            }
        });
    }

    /**
     * 蓝牙连接成功，监听notify
     */
    public void setBleNotify(BleDevice bleDevice) {
        // Subscribes on the same service and characteristic used for writes; calling it before a
        // successful connect has set mCharacteristic throws NullPointerException.
        BleManager.getInstance().notify(
                bleDevice,
                mCharacteristic.getService().getUuid().toString(),
                mCharacteristic.getUuid().toString(),
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        Log.e(TAG, "YKBleManager -> notify success");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.e(TAG, "YKBleManager -> onNotifyFailure" + exception.toString());
                        // A failed subscription ends learning and reports LEARN_FAIL.
                        studyFail();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Notifications outside a learning session are discarded and never reach
                        // the buffer.
                        if (!isStudy) {
                            return;
                        }

                        if (data.length > 0) {
                         
                            // 以换行符结尾表示一条消息结束
                            if (data[data.length - 1] == 0x0a) { 
								// Example: chunks "IR_LEARN_" then "STOP" plus 0x0a; the first is
								// buffered as is, the second has its newline stripped and
								// completes "IR_LEARN_STOP", which clears isStudy, reports
								// LEARN_STOP and empties the buffer.
								byte[] ct = new byte[data.length-1];
								System.arraycopy(data, 0, ct, 0, ct.length);
								stringBuffer.append(new String(ct));
                                studyKey = stringBuffer.toString();

                                // Only IR_LEARN_START keeps isStudy true; any other complete
                                // message ends the session, so later notifications are dropped
                                // until isStudy is set again.
                                if (studyKey.equals(IR_LEARN_START)) { 
                                    // 学习开始
                                    YKBleManager.isStudy=true;
                                    if (studyCallBack != null)
                                        studyCallBack.onStudy(Constant.LEARN_START,studyKey);
                                }else{
                                    // 学习结束
                                    YKBleManager.isStudy=false;
                                }

                                // IR_LEARN_START and IR_LEARN_ERROR clear studyKey before it is
                                // logged; IR_LEARN_STOP keeps it.
                                if (studyKey.equals(IR_LEARN_STOP)) {
                                    if (studyCallBack != null)
                                        studyCallBack.onStudy(Constant.LEARN_STOP,null);
                                } else if (studyKey.equals(IR_LEARN_ERROR) || studyKey.equals(IR_LEARN_START)) {
                                    if (studyKey.equals(IR_LEARN_ERROR)) {
                                        if (studyCallBack != null)
                                            studyCallBack.onStudy(Constant.LEARN_FAIL, studyKey);
                                    }
                                    studyKey = "";
                                } else {
                                    // Any other complete message counts as a learned code, yet the
                                    // callback receives Constant.dataByte rather than the message;
                                    // nulling studyCallBack makes this success fire once per
                                    // registered callback and silences later study events until
                                    // setStudyCallBack is called again.
                                    if (studyCallBack != null){
                                        studyCallBack.onStudy(Constant.LEARN_SUCCESS,Constant.dataByte);
                                        studyCallBack = null;
                                    }
                                }
                                Log.e(TAG, "study callback-> " + studyKey);
                                // Reset after every complete message so the next one starts empty.
                                stringBuffer = new StringBuffer("");
                            } else {
                                stringBuffer.append(new String(data));
                            }
                        }
                    }
                });
    }

    /**
     * Shared by notify and write failures: ends the session and reports LEARN_FAIL with no data.
     */
    private void studyFail() {
        YKBleManager.isStudy=false;
        if (studyCallBack != null) studyCallBack.onStudy(Constant.LEARN_FAIL,null);
    }
    
    public BleStudyCallBack getStudyCallBack() {
        return studyCallBack;
    }

    /**
     * Exposed through getBleWriteCallback for callers' own writes; unlike testCallback, a failure
     * here ends learning.
     */
    BleWriteCallback callback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            Log.e(TAG, "YKBleManager -> onWriteSuccess!");
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Log.e(TAG, "YKBleManager -> onWriteFailure!");
            studyFail();
        }
    };

    public BleWriteCallback getBleWriteCallback() {
        return callback;
    }



    /**
     * 发送给硬件
     *
     * @param code 指令
     */
    public void write(BleDevice bleDevice, final String code) {
        // When the device is not connected nothing is sent and no callback fires.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().write(
                    bleDevice,
                    mCharacteristic.getService().getUuid().toString(),
                    mCharacteristic.getUuid().toString(),
                    code.getBytes(),
                    testCallback);
        }
    }

    /**
     * Used by both write overloads, so their results reach ykBleListener the same way.
     */
    BleWriteCallback testCallback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            // Called with each sent piece's position; only the last, where current equals total,
            // is passed on, so with total 3 the listener hears once, at current 3.
            if (current == total) {
                Log.e(TAG, "onWriteSuccess! total = " + total);
                if (ykBleListener != null) {
                    ykBleListener.onWriteResult(true, null);
                }
            }
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if (ykBleListener != null) {
                ykBleListener.onWriteResult(false, exception);
            }
        }
    };

    /**
     * 发送给硬件
     *
     * @param code 指令
     */
    public void write(BleDevice bleDevice, final byte[] code) {
        // Same connection check and callback as the String overload, but the bytes are sent
        // unchanged.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().write(
                    bleDevice,
                    mCharacteristic.getService().getUuid().toString(),
                    mCharacteristic.getUuid().toString(),
                    code,
                    testCallback);
        }
    }

    /**
     * Online means a non-null device, a characteristic already chosen by a successful connect, and
     * a live connection.
     */
    public boolean isCurDeviceOnline(BleDevice bleDevice) {
        return bleDevice != null && instanceBleManager().getCharacteristic() != null && BleManager.getInstance().isConnected(bleDevice);
    }

    /**
     * Only logs the result; the RSSI value is not stored.
     */
    private void readRssi(BleDevice bleDevice) {
        BleManager.getInstance().readRssi(bleDevice, new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {
                Log.i(TAG, "onRssiFailure" + exception.toString());
            }

            @Override
            public void onRssiSuccess(int rssi) {
                Log.i(TAG, "onRssiSuccess: " + rssi);
            }
        });
    }

    /**
     * Only logs the outcome; the new MTU is not stored.
     */
    private void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.i(TAG, "onsetMTUFailure" + exception.toString());
            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.i(TAG, "onMtuChanged: " + mtu);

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
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from both constructing one. Later calls ignore ctx.
     */
    public static YKBleManager instanceBleManager(Application ctx) {
        if (mBleManager == null) {
            synchronized (YKBleManager.class) {
                if (mBleManager == null) {
                    mBleManager = new YKBleManager(ctx);
                }
            }
        }
        return mBleManager;
    }

}
