/*
 * Reports whether a Bluetooth connection attempt succeeded, with its status code.
 */
package com.clj.fastble.callback;

/**
 * 蓝牙连接结果回调
 */
public interface ScanBleCallBack {
    void onConnectStatus(boolean isConnect, int status);
}
