/*
 * Socket keys in state order: OFF is index 0 and ON is index 1. getKeys copies values() into a new
 * list on each call and keeps that order.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关插座按键名（状态 00 关，01 开）
 */
public enum SpDeviceJackDataKey {
    OFF("off"),
    ON("on");

    private final String key;

    SpDeviceJackDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceJackDataKey> getKeys() {
        List<SpDeviceJackDataKey> keys = new ArrayList<SpDeviceJackDataKey>();
        for (SpDeviceJackDataKey k : values()) {
            keys.add(k);
        }
        return keys;
    }
}
