/*
 * Gson wrapper for the device-type list under the key allType; it is null if the key is absent.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 服务器下发的全部设备类型
 */
public class AllDeviceType {
    @Expose
    private List<DeviceType> allType;

    public List<DeviceType> getAllType() {
        return allType;
    }
}
