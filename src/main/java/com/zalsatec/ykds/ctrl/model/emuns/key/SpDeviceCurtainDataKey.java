/*
 * Curtain keys whose getKeys order gives the state value: CLOSE is at index 0, OPEN at 1 and PAUSE
 * at 2, so the constants must keep this order.
 */
package com.zalsatec.ykds.ctrl.model.emuns.key;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级开关窗帘按键名（状态 00 关，01 开，02 暂停）
 */
public enum SpDeviceCurtainDataKey {
    CLOSE("close"),
    OPEN("open"),
    PAUSE("pause");

    private final String key;

    SpDeviceCurtainDataKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** 按状态码顺序：下标即写给设备的状态值 */
    public static List<SpDeviceCurtainDataKey> getKeys() {
        // A new list on each call, filled in values() order.
        List<SpDeviceCurtainDataKey> keys = new ArrayList<SpDeviceCurtainDataKey>();
        for (SpDeviceCurtainDataKey k : values()) {
            keys.add(k);
        }
        return keys;
    }
}
