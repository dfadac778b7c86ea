/*
 * Pairs a FastBle BleDevice with the GATT characteristic chosen for it, so callers can keep the
 * device and the characteristic they talk through together. Both come from the constructor and can
 * be swapped independently with the setters, and nothing here checks that the characteristic
 * belongs to the device.
 */
package com.zalsatec.ykds.ctrl.model;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.data.BleDevice;

public class ConnectedBle {
    private BleDevice mBleDevice;
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;

    public ConnectedBle(BleDevice mBleDevice, BluetoothGattCharacteristic mBluetoothGattCharacteristic) {
        this.mBleDevice = mBleDevice;
        this.mBluetoothGattCharacteristic = mBluetoothGattCharacteristic;
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public void setBleDevice(BleDevice mBleDevice) {
        this.mBleDevice = mBleDevice;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mBluetoothGattCharacteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic mBluetoothGattCharacteristic) {
        this.mBluetoothGattCharacteristic = mBluetoothGattCharacteristic;
    }
}
