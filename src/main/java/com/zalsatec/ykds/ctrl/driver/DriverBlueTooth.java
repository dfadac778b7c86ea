/*
 * Sends remote-control codes to a BLE peripheral through FastBle's BleManager, writing to a
 * characteristic whose UUID contains "0000ffe1", found under a service containing "0000ffe0". Each
 * send path connects on demand when needed, finds the service and characteristic, stores the
 * characteristic in mCharacteristic, and then writes a newline-terminated frame. Batches go
 * through the Handler, one message per delay slot, and isSending blocks overlapping batches.
 * Learning writes start and stop frames and sets the shared YKBleManager.isStudy flag, which
 * suppresses every code write until learnStop clears it.
 */
package com.zalsatec.ykds.ctrl.driver;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.Constant;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.common.Utility;
import com.calvirio.crypt.AdvCompressCrypt;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class DriverBlueTooth extends Devices {
    private static DriverBlueTooth driverBlueTooth;
    /**
     * Learning, stop-learning and test frames all end in '\n', the byte 10 that testCallback
     * watches for to detect the end of a write.
     */
    private static final String CMD_LEARN = "03\n";
    private static final String CMD_STOP_LEARN = "04\n";
    private static final String CMD_TEST_CODE = "05\n";
    public static final String TAG = "BlueTooth";
    private BleDevice bleDevice;
    private BluetoothGattCharacteristic mCharacteristic;
    private Context mContext;
    private long time;
    /**
     * Shared callback for code and test writes. It only logs: a failed write is not retried or
     * reported to the caller.
     */
    BleWriteCallback testCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            // The time of a write with current == 1 is kept in the time field and used as the
            // start of the next elapsed-time log.
            if (current == 1) {
                time = System.currentTimeMillis();
            }
            // A chunk ending in byte 10 (the frame's '\n') logs the milliseconds since the
            // recorded start.
            if (justWrite[justWrite.length - 1] == 10) {
                long bb = System.currentTimeMillis();
                bb = bb - time;
                Logger.e(TAG, "onWriteSuccess! time = " + bb);
            }

        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger.e(TAG, "onWriteFailure!");
        }
    };
    private boolean isSending = false;
    private int FINISH_TAG = 99;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so the constructor must run on a thread with a Looper or it throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null && msg.obj instanceof RemoteControlData) {
                sendCMD((RemoteControlData) msg.obj);
                // isSending is cleared only when the message marked with FINISH_TAG arrives, which
                // is after the last sendCMD has been started.
                if (msg.arg2 == FINISH_TAG) {
                    isSending = false;
                }
            }
        }
    };

    public void setmCharacteristic(BluetoothGattCharacteristic mCharacteristic) {
        this.mCharacteristic = mCharacteristic;
    }

    public BluetoothGattCharacteristic getmCharacteristic() {
        return mCharacteristic;
    }

    /**
     * Public, so instances can be built besides the shared one. bCanUse sets status and connStatus
     * to 1 before the caller gets the object.
     */
    public DriverBlueTooth(Context _context) {
        this();
        mContext = _context;
        boolean canUse = bCanUse();
        Logger.i(TAG, "canUse : " + canUse);
    }

    private DriverBlueTooth() {
    }

    /**
     * Creates the shared instance once; any Context passed afterwards is ignored.
     */
    static public DriverBlueTooth instanceDriverBlueTooth(Context _context) {
        if (driverBlueTooth == null) driverBlueTooth = new DriverBlueTooth(_context);
        return driverBlueTooth;
    }

    /**
     * Requires both bleDevice and mCharacteristic to be set, since the service and characteristic
     * UUIDs come from mCharacteristic.
     */
    public void test() {
        BleManager.getInstance().write(bleDevice,
                mCharacteristic.getService()
                        .getUuid().toString(),
                mCharacteristic.getUuid().toString(),
                CMD_TEST_CODE.getBytes(),
                testCallback);
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * Stores the device first so that test() and later sends target it. When already connected, it
     * only writes the test frame.
     */
    public void testBle(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
        if (BleManager.getInstance().isConnected(bleDevice)) {
            test();
        } else {
            // Default settings are applied through YKBleManager before each new connection
            // attempt.
            YKBleManager.instanceBleManager().setDefaultCfg();
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    Logger.e(TAG, "onStartConnect!");
                }

                @Override
                public void onConnectFail(BleException exception) {
                    Logger.e(TAG, "onConnectFail!");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    connStatus = 1;
                    Logger.e(TAG, "onConnectSuccess!");
                    BluetoothGattService bluetoothGattService = null;
                    // Picks the first service whose UUID string contains "0000ffe0". If none
                    // matches, no characteristic is set and no test is written.
                    for (BluetoothGattService service : gatt.getServices()) {

                        if (service != null
                                && service.getUuid() != null
                                && !TextUtils.isEmpty(service.getUuid().toString())
                                && (service.getUuid().toString().contains("0000ffe0")
                        )) {
                            bluetoothGattService = service;
                            break;
                        }
                    }
                    if (bluetoothGattService != null) {
                        // This loop has no break, so test() runs once for each characteristic
                        // whose UUID contains "0000ffe1", and the last match stays in
                        // mCharacteristic.
                        for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                            if (characteristic.getUuid().toString().contains("0000ffe1")) {
                                mCharacteristic = characteristic;
                                test();
                            }
                        }
                    }
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Logger.e(TAG, "onDisConnected!");
                }
            });
        }
    }

    @Override
    public void sendCMD(List<RemoteControlData> listRCD, int intervalTime) {
        Logger.e(TAG, "VV:" + intervalTime);
        // A second batch is dropped entirely while the first is still pending, and a null or empty
        // list does nothing.
        if (isSending || listRCD == null || listRCD.size() <= 0) {
            return;
        } else {
            isSending = true;
            int i = 0;
            long time = intervalTime;
            for (RemoteControlData data : listRCD) {
                Message message = handler.obtainMessage();
                message.obj = data;
                // Only the last message carries FINISH_TAG, so isSending is cleared only when the
                // final item of the batch is handled.
                if (listRCD.size() - 1 == i) {
                    message.arg2 = FINISH_TAG;
                }
                // Item i is delayed by i times intervalTime. With 3 items and 300 ms, they go out
                // at 0, 300 and 600 ms, and the first is not delayed.
                handler.sendMessageDelayed(message, i * time);
                i++;
            }
        }
    }

    @Override
    public boolean sendCMD(final RemoteControlData rcd) {
        // Nothing happens when no device has been set.
        if (bleDevice != null) {
            if (BleManager.getInstance().isConnected(bleDevice)) {
                sendRcdCmd(bleDevice, rcd);
            } else {
                // When disconnected, the code is sent only from the success callback. A failed
                // connection drops it silently.
                BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        Logger.e("BlueTooth", "sendCMD onStartConnect");
                    }

                    @Override
                    public void onConnectFail(BleException exception) {

                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        BluetoothGattService bluetoothGattService = null;
                        for (BluetoothGattService service : gatt.getServices()) {

                            if (service != null
                                    && service.getUuid() != null
                                    && !TextUtils.isEmpty(service.getUuid().toString())
                                    && (service.getUuid().toString().contains("0000ffe0")
                            )) {
                                bluetoothGattService = service;
                                // The matched device is stored both here and in YKBleManager, so
                                // the two stay on the same peripheral.
                                setBleDevice(bleDevice);
                                YKBleManager.instanceBleManager().setBleDevice(bleDevice);
                                break;
                            }
                        }
                        if (bluetoothGattService != null) {
                            for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                                if (characteristic.getUuid().toString().contains("0000ffe1")) {
                                    mCharacteristic = characteristic;
                                    // The characteristic is handed to YKBleManager, and
                                    // notifications are enabled through it, before the code is
                                    // written.
                                    YKBleManager.instanceBleManager().setCharacteristic(characteristic);
                                    YKBleManager.instanceBleManager().setBleNotify();
                                    break;
                                }
                            }
                        }
                        // Runs even when no matching service was found. sendRcdCmd then either
                        // uses the previously stored characteristic or returns if there is none.
                        sendRcdCmd(bleDevice, rcd);
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        Logger.e("BlueTooth", "sendCMD onDisConnected" + isActiveDisConnected + "  -" + status);
                        // Sends a "ble_disconnected" broadcast for listeners, but only when a
                        // Context was supplied.
                        Intent intent = new Intent("ble_disconnected");
                        if (mContext != null) {
                            mContext.sendBroadcast(intent);
                        }
                    }
                });
            }
        }
        // Always returns false, whether the code was written, queued behind a connection or
        // skipped.
        return false;
    }

    private void sendRcdCmd(BleDevice bleDevice, RemoteControlData rcd) {
        // While YKBleManager.isStudy is set, codes are silently skipped, so a learn session blocks
        // all normal sends until learnStop.
        if (!YKBleManager.isStudy) {
            // connStatus is set to 1 before the input checks, so it is set even when nothing is
            // written.
            connStatus = 1;
            if (rcd == null ||
                    TextUtils.isEmpty(rcd.getRcdValue()) ||
                    bleDevice == null ||
                    mCharacteristic == null) {
                return;
            }
            String code = AES.BLEEncrypt(rcd.getRcdValue());
            // Algorithm type 2 gets prefix "02" and every other type gets "01". The frame is
            // prefix, encrypted value, then '\n'.
            if (rcd.getAlgorithmType() == 2) {
                code = "02" + code + "\n";
            } else {
                code = "01" + code + "\n";
            }
            BleManager.getInstance().write(bleDevice,
                    mCharacteristic.getService()
                            .getUuid().toString(),
                    mCharacteristic.getUuid().toString(),
                    code.getBytes(),
                    testCallback);
        }

    }

    @Override
    public boolean sendCMD(byte[] aCMD) {
        return false;
    }

    @Override
    public boolean sendCMD(final String sCMD) {
        // Looper.prepare throws if the calling thread already has a Looper, so it is only called
        // when the calling thread has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // bleDevice is not checked here, unlike the RemoteControlData path, so it must already be
        // set.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            sendStringCmd(bleDevice, sCMD);
        } else {
            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                    Logger.e("BlueTooth", "sendCMD onStartConnect");
                }

                @Override
                public void onConnectFail(BleException exception) {

                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // Unlike the RemoteControlData path, this one does not search for the service,
                    // so it relies on an mCharacteristic found earlier. sendStringCmd returns
                    // without writing if none is set.
                    sendStringCmd(bleDevice, sCMD);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    Logger.e("BlueTooth", "sendCMD onDisConnected" + isActiveDisConnected + "  -" + status);
                }
            });
        }
        return false;
    }

    private void sendStringCmd(BleDevice bleDevice, String sCMD) {
        if (!YKBleManager.isStudy) {
            connStatus = 1;
            if (mCharacteristic == null) {
                return;
            }
            // The command is encoded with AdvCompressCrypt, then passed through Utility.str2Byte
            // and Utility.b2s to form the frame body.
            AdvCompressCrypt crypt = new AdvCompressCrypt();
            byte[] bb = Utility.str2Byte(crypt.encode(sCMD));
            String code = Utility.b2s(bb);
            // String frames always carry the "01" prefix, with "==" appended before the
            // terminating '\n'.
            code = "01" + code + "==\n";
            BleManager.getInstance().write(bleDevice,
                    mCharacteristic.getService()
                            .getUuid().toString(),
                    mCharacteristic.getUuid().toString(),
                    code.getBytes(),
                    testCallback);
        }

    }

    @Override
    public boolean startLearn(String rc_id, String _key) {
        boolean isClick = false;
        // When YKBleManager reports that no scan is needed, the learn frame may be written.
        // Otherwise the attempt fails at once.
        if (!YKBleManager.instanceBleManager().isNeedScan()) {
            if (bleDevice != null && mCharacteristic != null && !YKBleManager.isStudy) {
                // isStudy is raised before the write, so code sends are blocked from this point
                // even if the write later fails.
                YKBleManager.isStudy = true;
                Logger.e(TAG, "ble  ->  startLearn！");
                BleManager.getInstance().write(bleDevice,
                        mCharacteristic.getService()
                                .getUuid().toString(),
                        mCharacteristic.getUuid().toString(),
                        CMD_LEARN.getBytes(),
                        YKBleManager.instanceBleManager().getBleWriteCallback());
            }
            // Returns true whenever no scan is needed, even if nothing was written because the
            // device or characteristic was missing or learning was already under way.
            isClick = true;
        } else {
            // In the failure branch, learning is reset, a scan is started and the study callback,
            // if any, receives LEARN_FAIL; the method returns false.
            Logger.e(TAG, "ble  ->  startLearn error！");
            YKBleManager.isStudy = false;
            YKBleManager.instanceBleManager().startScan();
            if (YKBleManager.instanceBleManager().getStudyCallBack() != null) {
                YKBleManager.instanceBleManager().getStudyCallBack().onStudy(Constant.LEARN_FAIL, null);
            }
        }

        return isClick;
    }

    public int learnStop() {
        // isStudy is cleared before anything else, so code sends resume even if the stop frame
        // cannot be written.
        YKBleManager.isStudy = false;
        if (!YKBleManager.instanceBleManager().isNeedScan()) {
            if (bleDevice != null && mCharacteristic != null) {
                BleManager.getInstance().write(bleDevice,
                        mCharacteristic.getService()
                                .getUuid().toString(),
                        mCharacteristic.getUuid().toString(),
                        CMD_STOP_LEARN.getBytes(),
                        YKBleManager.instanceBleManager().getBleWriteCallback());
            }
        } else {
            YKBleManager.instanceBleManager().startScan();
            if (YKBleManager.instanceBleManager().getStudyCallBack() != null) {
                YKBleManager.instanceBleManager().getStudyCallBack().onStudy(Constant.LEARN_FAIL, null);
            }
        }
        // Always returns 0, whether or not the stop frame was written.
        return 0;
    }

    @Override
    public boolean bCanUse() {
        // Marks status and connStatus as 1 without touching the device, and always returns true.
        setStatus(1);
        setConnStatus(1);
        return true;
    }

    @Override
    public boolean close() {
        return false;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public void setStatus(int _st) {
        this.status = _st;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setConnStatus(int _st) {
        this.connStatus = _st;
    }

    @Override
    public int getConnStatus() {
        // Returns the field that bCanUse, testBle and the send paths set to 1; nothing shown here
        // resets it to 0.
        return this.connStatus;
    }

    @Override
    public void reqConnDevice(Handler handler) {

    }
}
