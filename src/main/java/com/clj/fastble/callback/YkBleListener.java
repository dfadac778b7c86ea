/*
 * Listener for Bluetooth results: scanned devices, connect and disconnect events, and whether a
 * write succeeded, with its exception.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.List;

/**
 * 蓝牙扫描、连接、写入结果
 */
public interface YkBleListener {
    void scanResult(List<BleDevice> devices);

    void onConnectSuccess(BleDevice device);

    void onDisConnected(BleDevice device);

    void onWriteResult(boolean success, BleException exception);
}
