/*
 * Connection-indicator callbacks; BluetoothControlHandler calls one per state-change message.
 */
package com.zalsatec.ykds.ctrl.iclass;

/**
 * 蓝牙连接状态
 */
public interface IBluetoothConnected {
    void alreadyConnect();

    void processConnect();

    void waitOrSeekConnect();

    void disconnect();
}
