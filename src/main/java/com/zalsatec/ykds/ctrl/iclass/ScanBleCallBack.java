/*
 * Extends the interface of the same simple name in com.clj.fastble.callback, which is why the
 * superinterface is fully qualified, and adds a call that receives the scanned BleDevice list.
 */
package com.zalsatec.ykds.ctrl.iclass;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * 蓝牙扫描及连接回调
 */
public interface ScanBleCallBack extends com.clj.fastble.callback.ScanBleCallBack {
    void onScanFinish(List<BleDevice> devices);
}
