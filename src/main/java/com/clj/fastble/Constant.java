/*
 * Holds app-wide static state: learning status codes passed to BleStudyCallBack.onStudy, a
 * disconnect tag, a device list with accessors, and dataByte, which YKBleManager hands over as the
 * learned result.
 */
package com.clj.fastble;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    /**蓝牙已断开*/
    public final static String BLE_DISCONNECTED = "ble_disconnected";
    /**学习中*/
    public static final int LEARN_START=1000;
    /**学习完成（退出了）*/
    public static final int LEARN_STOP=1001;
    /**学习成功*/
    public static final int LEARN_SUCCESS=1002;
    /**学习失败*/
    public static final int LEARN_FAIL=1003;
    public static  String dataByte=null;

    public static List<BleDevice> bleDevices=new ArrayList<>();

    public static List<BleDevice> getBleDevices() {
        return bleDevices;
    }

    public static void setBleDevices(List<BleDevice> bleDevices) {
        // Replaces the shared list reference rather than copying into it.
        Constant.bleDevices = bleDevices;
    }
}
