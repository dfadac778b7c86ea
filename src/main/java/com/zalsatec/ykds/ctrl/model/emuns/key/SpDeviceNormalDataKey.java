/*
 * Switch keys in state order: OFF is index 0 and ON is index 1. getKeys copies values() into a
 * fresh list on each call, so reordering the constants changes the state each key maps to.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关按键名（状态 00 关，01 开）
 */
public enum SpDeviceNormalDataKey {
    OFF("off"),
    ON("on");

    private final String key;

    SpDeviceNormalDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceNormalDataKey> getKeys() {
        List<SpDeviceNormalDataKey> keys = new ArrayList<SpDeviceNormalDataKey>();
        for (SpDeviceNormalDataKey k : values()) {
            keys.add(k);
        }
        return keys;
    }
}
