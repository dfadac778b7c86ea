/*
 * Chinese labels for the socket states, declared OFF then ON like SpDeviceJackDataKey, so index 0
 * of either getKeys list is the off state and index 1 the on state.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关插座按键的中文名
 */
public enum SpDeviceJackDataKeyCH {
    OFF("关"),
    ON("开");

    private final String key;

    SpDeviceJackDataKeyCH(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceJackDataKeyCH> getKeys() {
        List<SpDeviceJackDataKeyCH> keys = new ArrayList<SpDeviceJackDataKeyCH>();
        for (SpDeviceJackDataKeyCH k : values()) {
            keys.add(k);
        }
        return keys;
    }
}
