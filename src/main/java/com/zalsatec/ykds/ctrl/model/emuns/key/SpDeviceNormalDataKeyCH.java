/*
 * Chinese labels for the switch states, declared OFF then ON like SpDeviceNormalDataKey, so the
 * two getKeys lists pair up by index, with off at 0 and on at 1.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关按键的中文名
 */
public enum SpDeviceNormalDataKeyCH {
    OFF("关"),
    ON("开");

    private final String key;

    SpDeviceNormalDataKeyCH(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceNormalDataKeyCH> getKeys() {
        List<SpDeviceNormalDataKeyCH> keys = new ArrayList<SpDeviceNormalDataKeyCH>();
        for (SpDeviceNormalDataKeyCH k : values()) {
            keys.add(k);
        }
        return keys;
    }
}
