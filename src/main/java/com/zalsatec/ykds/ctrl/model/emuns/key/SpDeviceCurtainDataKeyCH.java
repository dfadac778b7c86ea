/*
 * Chinese labels for the curtain keys, declared in the same order as SpDeviceCurtainDataKey so
 * both getKeys lists line up index by index; e.g. index 2 pairs PAUSE with its label.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关窗帘按键的中文名
 */
public enum SpDeviceCurtainDataKeyCH {
    CLOSE("关"),
    OPEN("开"),
    PAUSE("暂停");

    private final String key;

    SpDeviceCurtainDataKeyCH(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceCurtainDataKeyCH> getKeys() {
        List<SpDeviceCurtainDataKeyCH> keys = new ArrayList<SpDeviceCurtainDataKeyCH>();
        for (SpDeviceCurtainDataKeyCH k : values()) {
            keys.add(k);
        }
        return keys;
    }
}
