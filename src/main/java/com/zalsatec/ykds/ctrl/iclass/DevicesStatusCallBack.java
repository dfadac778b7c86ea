/*
 * Receives Gizwits SDK device events: a device's network status change, and reported data as a
 * result code, data map and sequence number sn.
 */
package com.zalsatec.ykds.ctrl.iclass;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 机智云设备状态回调
 */
public interface DevicesStatusCallBack {
    void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);

    void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn);
}
